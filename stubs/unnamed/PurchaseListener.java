/*
 * Stand-in for the operator billing SDK's result listener, which is not part of this project and
 * is not rebuilt. See PurchaseDialog.
 */
package unnamed;

public interface PurchaseListener
{
  void onPurchaseResult(boolean paid);
}
