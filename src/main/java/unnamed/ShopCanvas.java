/*
 * Runs a full-screen shop that offers four paid items and applies each item's effect once a
 * purchase is confirmed. open picks the mode: mode 1 shows a single prompt image chosen by
 * promptType, and mode 2 shows a two-entry menu that leads to one of two charge pages. The left
 * soft key (-6) passes an item index to showItemDialog, which builds a PurchaseDialog with this
 * canvas as listener. The dialog's result arrives in onPurchaseResult, which applies the effect
 * for currentItem and sets purchaseSucceeded; paint then sees that flag and switches back to
 * screen 0. The activation flag is stored as one boolean in record 1 of the "SG_DX" record store:
 * the constructor creates that record if it is missing, loadActivation reads it and a successful
 * activation rewrites it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.Mymid;

public final class ShopCanvas extends Canvas
  implements PurchaseListener, Runnable
{
  /**
   * Selects the mode-1 prompt: 1 is the activation image, 2 the thunder-item image, and 3 the
   * background with the first charge image.
   */
  private int promptType;
  /**
   * Selects the mode-2 page: 0 is the two-entry menu, while 1 and 2 are the charge pages that sell
   * items 1 and 2.
   */
  private int menuState;
  private int menuCursor;
  /**
   * Static, and assigned only by open; while it is still -1, paint and keyPressed match no case
   * and do nothing.
   */
  private static int mode = -1;
  private Image activateImage;
  private Image thunderImage;
  private Image backgroundImage;
  private Image[] menuImages;
  private Image chargeImage1;
  private Image chargeImage2;
  /**
   * These codes and the phone string are passed to PurchaseDialog unchanged, whereas price,
   * itemName and itemDescription are overwritten by showItemDialog for each item.
   */
  private String gameCode = "117";
  private String cpCode = "004";
  private String itemCode = "00";
  private String feeCode = "000";
  private int price = 4;
  private String itemName = "【道具名称或产品名称】";
  private String itemDescription = "*******************(这里由cp来填写道具或者激活说明)。";
  private String servicePhone = "000-00000000";
  /**
   * Remembered by showItemDialog so that onPurchaseResult knows which item's effect to apply when
   * the dialog reports back.
   */
  private int currentItem = 0;
  private PurchaseDialog dialog;
  /**
   * Set only after a successful activation; paint then leaves promptType 1 instead of drawing the
   * activation image again.
   */
  private boolean activationDone;

  public static boolean activated = false;
  /**
   * Static and never cleared by open; paint checks it on several pages and switches to screen 0 as
   * soon as it is true.
   */
  public static boolean purchaseSucceeded = false;
  // vertical bobbing offsets for the menu arrows, indexed by the frame counter
  private static int[] arrowOffsets = { -3, -2, -1, 0, -1, -2 };

  public ShopCanvas()
  {
    RecordStore localRecordStore = null;
    try {
      // With create set to false, this throws if the store does not exist yet, which sends control
      // to the creation branch below.
      localRecordStore = RecordStore.openRecordStore("SG_DX", false);
    } catch (Exception localException1) {
      // first run: create the store with the activation flag as record 1
      try {
        localRecordStore = RecordStore.openRecordStore("SG_DX", true);
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
        localDataOutputStream.writeBoolean(activated);
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        // In a freshly created RMS store the first added record gets ID 1, which is the ID that
        // loadActivation and onPurchaseResult use.
        localRecordStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
        localByteArrayOutputStream.close();
        localDataOutputStream.close();
        System.out.println("没有物品一览记录 创建新纪录完毕");
      } catch (Exception localException2) {
        System.out.println("创建新存档物品一览出错");
      }
    }
    finally {
      try {
        // If both opens failed, the store is null and this call throws; the catch below absorbs
        // that exception.
        localRecordStore.closeRecordStore();
      } catch (Exception localException4) {
        System.out.println("关闭创建新RecordStore存档物品一览出错");
      }
    }
    setFullScreenMode(true);
    // Starts the repaint loop; open starts another loop each time it is called.
    new Thread(this).start();
  }

  /**
   * Drops every cached image except activateImage, so the next open reloads any of them that the
   * chosen page needs.
   */
  private void releaseImages()
  {
    this.chargeImage2 = null;
    this.chargeImage1 = null;
    this.menuImages = null;
    this.backgroundImage = null;
    this.thunderImage = null;
    System.out.println("商城资源释放完毕......");
  }

  /**
   * Requests a repaint about every 30 ms and never exits; an interrupt is printed and the loop
   * continues.
   */
  public final void run()
  {
    while (true)
    {
      repaint();
      try {
        Thread.sleep(30L);
      } catch (InterruptedException localInterruptedException) {
        localInterruptedException.printStackTrace();
      }
    }
  }

  protected final void paint(Graphics paramGraphics)
  {
    // Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER, so full-screen images start at 0,0 and panels
    // are centred on x 120.
    switch (mode) {
    case 1:
      switch (this.promptType) {
      case 1:
        // The success check comes before drawing, so the first frame after a successful purchase
        // leaves the shop instead of drawing the prompt.
        if (this.activationDone) {
          Mymid.instance.showScreen((byte) 0);
          releaseImages();
        } else {
          if (this.activateImage == null) break;
          paramGraphics.drawImage(this.activateImage, 0, 0, 20);
        }

        break;
      case 2:
        if (purchaseSucceeded) {
          Mymid.instance.showScreen((byte) 0);
          releaseImages();
        } else {
          if (this.thunderImage == null) break;
          paramGraphics.drawImage(this.thunderImage, 0, 0, 20);
        }

        break;
      case 3:
        if (this.chargeImage1 == null) break;
        System.out.println("进入金币不足,购买界面....");
        // The null check tests only chargeImage1, because open loads backgroundImage together with
        // it for promptType 3.
        paramGraphics.drawImage(this.backgroundImage, 0, 0, 20);
        paramGraphics.drawImage(this.chargeImage1, 120, 186, 17);
      }

      break;
    case 2:
      if (this.backgroundImage == null) break;
      paramGraphics.drawImage(this.backgroundImage, 0, 0, 20);
      switch (this.menuState) {
      case 0:
        paramGraphics.setColor(10241349);
        // The highlight follows the cursor in 35-pixel steps: cursor 0 puts it at y 205 and cursor
        // 1 at y 240, the same rows where the two menu images are drawn.
        paramGraphics.fillRect(120 - this.menuImages[0].getWidth() / 2, 205 + this.menuCursor * 35, this.menuImages[0].getWidth(), this.menuImages[0].getHeight());

        // Anchor 3 centres each arrow on its point; for example, a frame of 9 gives 9 % 6 = 3,
        // which selects offset 0 and places the arrows at y 198 and y 278, and as the offset falls
        // to -3 they move further apart.
        paramGraphics.drawImage(Drawing.iconImages[2], 120, 198 + arrowOffsets[(HelpTexts.frame % arrowOffsets.length)], 3);
        paramGraphics.drawImage(Drawing.iconImages[3], 120, 278 - arrowOffsets[(HelpTexts.frame % arrowOffsets.length)], 3);
        paramGraphics.drawImage(this.menuImages[0], 120, 205, 17);
        paramGraphics.drawImage(this.menuImages[1], 120, 240, 17);
        break;
      case 1:
        if (purchaseSucceeded) {
          Mymid.instance.showScreen((byte) 0);
          releaseImages();
        } else {
          paramGraphics.drawImage(this.chargeImage1, 120, 186, 17);
        }

        break;
      case 2:
        if (purchaseSucceeded) {
          Mymid.instance.showScreen((byte) 0);
          releaseImages();
        } else {
          paramGraphics.drawImage(this.chargeImage2, 120, 186, 17);
        }

      }

    }
  }

  /**
   * Here -6 confirms and -7 goes back; -1 and -2 move the menu cursor. The same key does different
   * things depending on mode and then on promptType or menuState.
   */
  protected final void keyPressed(int paramInt)
  {
    switch (mode) {
    case 1:
      switch (this.promptType) {
      case 1:
        switch (paramInt) {
        case -7:
          Mymid.instance.showScreen((byte) 0);
          // Leaving the activation prompt also calls Navigator.navigate(4, -1), the same call that
          // both activation outcomes make.
          Navigator.navigate(4, -1);
          releaseImages();
          break;
        case -6:
          showItemDialog(0);
        }

        break;
      case 2:
        switch (paramInt) {
        case -7:
          Mymid.instance.showScreen((byte) 0);
          releaseImages();
          break;
        case -6:
          showItemDialog(3);
        }

        break;
      case 3:
        switch (paramInt) {
        case -7:
          Mymid.instance.showScreen((byte) 0);
          releaseImages();
          break;
        case -6:
          showItemDialog(1);
        }

      }

      break;
    case 2:
      switch (this.menuState) {
      case 0:
        switch (paramInt) {
        case -7:
          Mymid.instance.showScreen((byte) 0);
          releaseImages();
          break;
        case -6:
          switch (this.menuCursor) {
          case 0:
            this.menuState = 1;
            break;
          case 1:
            this.menuState = 2;
          }

          break;
        // With only two entries, each branch just flips the cursor between 0 and 1, so both -1 and
        // -2 act as a toggle.
        case -2:
          if (this.menuCursor != 1)
            this.menuCursor = 1;
          else
            this.menuCursor = 0;

          break;
        case -1:
          if (this.menuCursor != 0)
            this.menuCursor = 0;
          else
            this.menuCursor = 1;
        }

        break;
      case 1:
        switch (paramInt) {
        case -7:
          this.menuState = 0;
          break;
        case -6:
          showItemDialog(1);
        }

        break;
      case 2:
        switch (paramInt) {
        case -7:
          this.menuState = 0;
          break;
        case -6:
          showItemDialog(2);
        }

      }

    }
  }

  /**
   * Fills in price, name and description for item 0 (activation, price 4) or items 1 to 3 (price 2
   * each). Any other index keeps the previous values but still becomes currentItem.
   */
  private void showItemDialog(int paramInt)
  {
    this.currentItem = paramInt;
    switch (paramInt) {
    case 0:
      this.price = 4;
      this.itemName = "激活正版";
      this.itemDescription = "血战沙场宁一日，英雄岂敢怯懦时。激活后可体验完整游戏内容。挑战更多的僵尸，保护更广阔的家园。";
      break;
    case 1:
      this.price = 2;
      this.itemName = "金币";
      this.itemDescription = "立即获得30000的金币，成为您保家卫国的后勤保障！";
      break;
    case 2:
      this.price = 2;
      this.itemName = "英雄满级";
      this.itemDescription = "立即开启所有英雄，并全部满级，让您懂得醉卧沙场的英雄节操！";
      break;
    case 3:
      this.price = 2;
      this.itemName = "雷公天罚";
      this.itemDescription = "天地不仁以万物为刍狗，带天掌控雷罚，罚天下该罚之人。选择'雷公天罚'，超爽快雷电消灭所有敌人，让整个世界都清净下来！";
    }

    // The dialog receives Mymid.instance.canvas along with the fixed codes and the values chosen
    // above; its result comes back through onPurchaseResult because of setListener.
    this.dialog = new PurchaseDialog(Mymid.instance, Mymid.instance.canvas, this.gameCode, this.cpCode, this.itemCode, this.feeCode, this.price, this.itemName, this.itemDescription, this.servicePhone);

    this.dialog.setListener(this);
    // Hands the display to the dialog, which replaces this canvas until a screen is switched
    // again.
    Display.getDisplay(Mymid.instance).setCurrent(this.dialog);
  }

  /**
   * The first argument becomes mode and the second becomes promptType or menuState; the third is
   * not read. Images are loaded lazily and kept until releaseImages clears them.
   */
  public final void open(int paramInt1, int paramInt2, int paramInt3) {
    this.activationDone = false;
    mode = paramInt1;
    switch (paramInt1) {
    case 1:
      this.promptType = paramInt2;
      switch (this.promptType) {
      case 1:
        if (this.activateImage == null)
          this.activateImage = ChestManager.loadImage("/dx/jihuo.png");
        break;
      case 2:
        if (this.thunderImage == null)
          this.thunderImage = ChestManager.loadImage("/dx/leigong.png");
        break;
      case 3:
        if (this.backgroundImage == null)
          this.backgroundImage = ChestManager.loadImage("/dx/ditu.png");
        if (this.chargeImage1 == null)
          this.chargeImage1 = ChestManager.loadImage("/dx/jifei1.png");
      }

      break;
    case 2:
      this.menuState = paramInt2;
      this.menuCursor = 0;

      if (this.backgroundImage == null)
        this.backgroundImage = ChestManager.loadImage("/dx/ditu.png");
      if (this.menuImages == null) {
        this.menuImages = new Image[2];

        for (int i1 = 0; i1 < this.menuImages.length; i1++) {
          // Builds the paths /dx/biao1.png and /dx/biao2.png for the two menu entries.
          this.menuImages[i1] = ChestManager.loadImage(new StringBuffer().append("/dx/biao").append(i1 + 1).append(".png").toString());
        }
      }
      if (this.chargeImage1 == null)
        this.chargeImage1 = ChestManager.loadImage("/dx/jifei1.png");
      if (this.chargeImage2 == null) {
        this.chargeImage2 = ChestManager.loadImage("/dx/jifei2.png");
      }
    }

    // Each call adds another run loop next to the one the constructor started.
    Thread localThread = new Thread(this);
    localThread.start();
  }

  /**
   * Applies the effect for currentItem. Item 0 unlocks and saves activation, item 1 adds 30000 to
   * Drawing.gold, item 2 sets columns 1 and 3 of every heroStats row to 30 and 1, and item 3 marks
   * all present enemies dead with 0 hp. On failure it returns to screen 0 and clears
   * purchaseSucceeded.
   */
  public final void onPurchaseResult(boolean paramBoolean) {
    switch (this.currentItem) {
    case 0:
      if (paramBoolean) {
        this.activationDone = true;
        Drawing.stageStates[0][0] = 1;
        Drawing.stageStates[0][1] = 0;
        activated = true;
        RecordStore localRecordStore = null;
        try {
          localRecordStore = RecordStore.openRecordStore("SG_DX", false);
          ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
          DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
          localDataOutputStream.writeBoolean(activated);
          byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
          // Overwrites record 1, which the constructor created on first run; if that record is
          // missing, the exception is only printed and the saved flag stays stale.
          localRecordStore.setRecord(1, arrayOfByte, 0, arrayOfByte.length);
          localByteArrayOutputStream.close();
          localDataOutputStream.close();
        } catch (Exception localException1) {
          System.out.println("存储中出错");
        } finally {
          try {
            localRecordStore.closeRecordStore();
          } catch (Exception localException3) {
            System.out.println("存储中关闭RecordStore出错");
          }
        }
        Navigator.navigate(4, -1);
        Game.locked = false;
        System.out.println("购买成功");
        // On success, item 0 and item 3 do not switch screens here; paint does it on its next pass
        // by checking activationDone or purchaseSucceeded.
        purchaseSucceeded = true;
      }
      else {
        Mymid.instance.showScreen((byte) 0);
        Navigator.navigate(4, -1);
        System.out.println("购买失败");
        this.activationDone = false;
        purchaseSucceeded = false;
      }
      break;
    case 1:
      if (paramBoolean) {
        Drawing.gold += 30000;
        Mymid.instance.showScreen((byte) 0);
        purchaseSucceeded = true;
        System.out.println("购买成功");
      } else {
        Mymid.instance.showScreen((byte) 0);
        System.out.println("购买失败");
        purchaseSucceeded = false;
      }
      break;
    case 2:
      if (paramBoolean) {
        for (int i1 = 0; i1 < Drawing.heroStats.length; i1++) {
          Drawing.heroStats[i1][1] = 30;
          Drawing.heroStats[i1][3] = 1;
        }
        Mymid.instance.showScreen((byte) 0);
        purchaseSucceeded = true;
        System.out.println("购买成功");
      } else {
        Mymid.instance.showScreen((byte) 0);
        System.out.println("购买失败");
        purchaseSucceeded = false;
      }
      break;
    case 3:
      if (paramBoolean) {
        // Null entries and a null array are skipped, so this item can be bought outside a battle
        // without failing.
        if (Battle.enemies != null)
          for (int i1 = 0; i1 < Battle.enemies.length; i1++) {
            if (Battle.enemies[i1] != null) {
              Battle.enemies[i1].dead = true;
              Battle.enemies[i1].hp = 0;
            }
          }
        purchaseSucceeded = true;
        System.out.println("购买成功");
      } else {
        Mymid.instance.showScreen((byte) 0);
        System.out.println("购买失败");
        purchaseSucceeded = false;
      }
    }
  }

  /**
   * Reads the first byte of record 1 as the activation boolean. On any failure the message is
   * printed and activated keeps its current value.
   */
  public static void loadActivation()
  {
    RecordStore localRecordStore = null;
    try {
      localRecordStore = RecordStore.openRecordStore("SG_DX", false);
      byte[] arrayOfByte = localRecordStore.getRecord(1);
      System.out.println(new StringBuffer().append("b.length:    ").append(arrayOfByte.length).toString());
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
      DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
      activated = localDataInputStream.readBoolean();
      localByteArrayInputStream.close();
      localDataInputStream.close();
    } catch (Exception localException1) {
      System.out.println("读取出错ReadSC");
    } finally {
      try {
        // If the open failed, the store is null and this call throws into the catch below.
        localRecordStore.closeRecordStore();
      } catch (Exception localException3) {
        System.out.println("读取中关闭RecordStore出错");
      }
    }
  }
}
