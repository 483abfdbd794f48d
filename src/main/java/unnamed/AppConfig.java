/*
 * Holds mutable settings with defaults: an empty item list, a host name and a retry count of
 * eight.
 */
package unnamed;

public class AppConfig {
   public ItemList items = new ItemList();
   public String host = "host.example";
   public int retryCount = 8;

   public String getHost() {
      return this.host;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public ItemList getItems() {
      return this.items;
   }
}
