/*
 * Adapts an h provider to the k.a interface. Each id or text lookup goes to the provider, and
 * every c node it returns is unwrapped through its a() before being handed back. Actions pass
 * straight through.
 */
package android.support.v4.view.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class i implements k.a {
   final h.b b;
   final h a;
   
   i(h.b callback, h provider) {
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
      // nodes must be non-null because size() is called on it directly. An empty list gives an
      // empty result, and otherwise the provider's order is kept.
      int size = nodes.size();

      for(int index = 0; index < size; ++index) {
         result.add(((c)nodes.get(index)).a());
      }

      return result;
   }

   public boolean a(int id, int action, Bundle arguments) {
      return this.a.a(id, action, arguments);
   }
}
