/*
 * Adapts an h provider to the m.a interface the same way as i. Ids and search text go to the
 * provider, c nodes are unwrapped with a(), a null node becomes null, and actions pass straight
 * through.
 */
package android.support.v4.view.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class j implements m.a {
   final h.c b;
   final h a;
   
   j(h.c callback, h provider) {
      this.b = callback;
      this.a = provider;
   }

   public Object a(int id) {
      c node = this.a.a(id);
      Object result;
      if(node == null) {
         result = null;
      } else {
         result = node.a();
      }

      return result;
   }

   public List a(String text, int id) {
      List nodes = this.a.a(text, id);
      ArrayList result = new ArrayList();
      int size = nodes.size();

      for(int index = 0; index < size; ++index) {
         result.add(((c)nodes.get(index)).a());
      }

      return result;
   }

   public boolean a(int id, int action, Bundle arguments) {
      return this.a.a(id, action, arguments);
   }

   /**
    * Uses the same null-to-null unwrapping as a(int), but the node comes from the provider's b(id)
    * lookup instead.
    */
   public Object b(int id) {
      c node = this.a.b(id);
      Object result;
      if(node == null) {
         result = null;
      } else {
         result = node.a();
      }

      return result;
   }
}
