/*
 * Wraps an opaque record object and sends every setter through one implementation of c, chosen
 * once in the static block from the running SDK level. The chain e, a, b, d adds behaviour level
 * by level: e ignores everything, a forwards most setters to p, b also forwards f and g to q, and
 * d adds nothing over b. Instances come from a(), which asks the chosen implementation to create
 * the record.
 */
package android.support.v4.view.a;

import android.os.Build;

public class o {
   /**
    * Shared by all instances. It is set when the class loads, so it is in place before any
    * constructor or a() runs.
    */
   private static o.c a;
   private final Object b;

   static {
      // Levels are tested from highest to lowest, so SDK 15 fails the first test and gets o.b.
      // Below 14 every setter is ignored.
      if(Build.VERSION.SDK_INT >= 16) {
         a = new o.d();
      } else if(Build.VERSION.SDK_INT >= 15) {
         a = new o.b();
      } else if(Build.VERSION.SDK_INT >= 14) {
         a = new o.a();
      } else {
         a = new o.e();
      }
   }

   public o(Object record) {
      this.b = record;
   }

   /**
    * On the e implementation the record is null, so the returned wrapper holds null and all its
    * setters do nothing.
    */
   public static o a() {
      return new o(a.a());
   }

   /**
    * Equality depends only on the wrapped record. Two wrappers around equal records are equal, and
    * two wrappers around null are equal too.
    */
   public boolean equals(Object other) {
      boolean result = true;
      if(this != other) {
         if(other == null) {
            result = false;
         } else if(this.getClass() != other.getClass()) {
            result = false;
         } else {
            o that = (o)other;
            if(this.b == null) {
               if(that.b != null) {
                  result = false;
               }
            } else if(!this.b.equals(that.b)) {
               result = false;
            }
         }
      }

      return result;
   }

   /**
    * Kept consistent with equals: a null record hashes to 0, otherwise the record's own hash is
    * used.
    */
   public int hashCode() {
      int result;
      if(this.b == null) {
         result = 0;
      } else {
         result = this.b.hashCode();
      }

      return result;
   }

   /**
    * The setter names on o do not match the c methods they call: d calls c, a(int) calls b, and
    * b(int) calls a(record, int). Keep this mapping when editing either side.
    */
   public void d(int value) {
      a.c(this.b, value);
   }

   public void a(boolean value) {
      a.a(this.b, value);
   }

   public void g(int value) {
      a.g(this.b, value);
   }

   public void a(int value) {
      a.b(this.b, value);
   }

   public void e(int value) {
      a.d(this.b, value);
   }

   public void c(int value) {
      a.e(this.b, value);
   }

   public void f(int value) {
      a.f(this.b, value);
   }

   public void b(int value) {
      a.a(this.b, value);
   }

   /**
    * Chosen for SDK 14. It does not override g or f, so at that level those two setters fall
    * through to e's empty bodies.
    */
   static class a extends o.e {
      public Object a() {
         return p.a();
      }

      public void c(Object record, int value) {
         p.c(record, value);
      }

      public void a(Object record, boolean value) {
         p.a(record, value);
      }

      public void b(Object record, int value) {
         p.b(record, value);
      }

      public void d(Object record, int value) {
         p.d(record, value);
      }

      public void e(Object record, int value) {
         p.e(record, value);
      }

      public void a(Object record, int value) {
         p.a(record, value);
      }
   }

   /**
    * Adds only g and f, sending g to q.b and f to q.a. Every other setter comes from o.a.
    */
   static class b extends o.a {
      public void g(Object record, int value) {
         q.b(record, value);
      }

      public void f(Object record, int value) {
         q.a(record, value);
      }
   }

   /**
    * Adds nothing, so SDK 16 and above behave exactly like SDK 15.
    */
   static class d extends o.b {
   }

   static class e implements o.c {
      public Object a() {
         return null;
      }

      public void c(Object record, int value) {
      }

      public void a(Object record, boolean value) {
      }

      public void g(Object record, int value) {
      }

      public void b(Object record, int value) {
      }

      public void d(Object record, int value) {
      }

      public void e(Object record, int value) {
      }

      public void f(Object record, int value) {
      }

      public void a(Object record, int value) {
      }
   }

   interface c {
      Object a();

      void c(Object record, int value);

      void a(Object record, boolean value);

      void g(Object record, int value);

      void b(Object record, int value);

      void d(Object record, int value);

      void e(Object record, int value);

      void f(Object record, int value);

      void a(Object record, int value);
   }
}
