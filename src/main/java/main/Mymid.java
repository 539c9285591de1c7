package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.Gauge;
import unnamed.ShopCanvas;

/**
 * The MIDlet: makes the billing screen and the game canvas once, reads the activation record and
 * starts the title music.
 */
public class Mymid extends MIDlet
{
  public static Mymid instance;
  public Game canvas;
  public ShopCanvas shop;

  protected void startApp()
  {
    if (this.canvas == null)
    {
      instance = this;
      this.shop = new ShopCanvas();
      ShopCanvas.loadActivation();
      Game.locked = !ShopCanvas.activated;
      this.canvas = new Game();
      Gauge.player.load(0);
      Gauge.player.applyVolume();
      Gauge.player.start();
    }
    showScreen((byte) 0);
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
    Gauge.player.stop();
  }

  /** 0 shows the game canvas, 1 the billing screen. */
  public void showScreen(byte screen)
  {
    if (screen == 0) {
      Display.getDisplay(this).setCurrent(this.canvas);
    } else {
      Display.getDisplay(this).setCurrent(this.shop);
    }
  }

  public static void quit()
  {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }
}
