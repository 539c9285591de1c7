/*
 * Stand-in for the operator billing SDK's purchase dialog, which is not part of this project and
 * is not rebuilt. It shows the item, its price and the service phone with 确认 and 返回; either
 * command goes back to the screen it was given and answers unpaid. It never charges and never
 * reports a purchase as paid.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class PurchaseDialog extends Form implements CommandListener
{
  private MIDlet midlet;
  private Displayable back;
  private PurchaseListener listener;

  public PurchaseDialog(MIDlet midlet, Displayable back, String gameCode, String cpCode, String itemCode, String feeCode, int price, String itemName, String itemDescription, String servicePhone)
  {
    super(itemName);
    this.midlet = midlet;
    this.back = back;
    append(itemDescription + "\n");
    append("资费: " + price + "元\n");
    append("客服电话: " + servicePhone);
    addCommand(new Command("确认", Command.OK, 1));
    addCommand(new Command("返回", Command.BACK, 1));
    setCommandListener(this);
  }

  public void setListener(PurchaseListener listener)
  {
    this.listener = listener;
  }

  public void commandAction(Command command, Displayable displayable)
  {
    Display.getDisplay(this.midlet).setCurrent(this.back);
    this.listener.onPurchaseResult(false);
  }
}
