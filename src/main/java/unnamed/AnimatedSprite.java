package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A strip of equal frames with named frame sequences (actions). The .sprite file holds short
 * frameWidth, short frameHeight, byte actionCount, then per action a byte count and the frame
 * indices.
 */
public final class AnimatedSprite
{
  private Sprite sprite;
  private int[][] actions;
  private int action;

  public AnimatedSprite(String spriteFile, String imageFile)
  {
    try
    {
      DataInputStream in = new DataInputStream(getClass().getResourceAsStream(spriteFile));
      int frameWidth = in.readShort();
      int frameHeight = in.readShort();
      this.actions = new int[in.readByte()][];
      for (int a = 0; a < this.actions.length; a++)
      {
        this.actions[a] = new int[in.readByte()];
        for (int i = 0; i < this.actions[a].length; i++) {
          this.actions[a][i] = in.readByte();
        }
      }
      in.close();
      this.sprite = new Sprite(ChestManager.loadImage(imageFile), frameWidth, frameHeight);
      this.sprite.setFrameSequence(this.actions[0]);
    }
    catch (Exception e)
    {
      System.out.println(spriteFile + "错误,精灵载入失败");
      e.printStackTrace();
    }
  }

  /** Draws the current frame centred on x, y. */
  public final void draw(Graphics g, int x, int y)
  {
    this.sprite.setPosition(x - this.sprite.getWidth() / 2, y - this.sprite.getHeight() / 2);
    this.sprite.paint(g);
  }

  public final void nextFrame()
  {
    this.sprite.nextFrame();
  }

  public final int getFrame()
  {
    return this.sprite.getFrame();
  }

  /** The frames of the current action. */
  public final int getFrameCount()
  {
    return this.sprite.getFrameSequenceLength();
  }

  public final void setFrame(int i)
  {
    this.sprite.setFrame(i);
  }

  /** Switching to another action starts it at its first frame. */
  public final void setAction(int a)
  {
    if (a != this.action)
    {
      this.action = a;
      this.sprite.setFrameSequence(this.actions[a]);
    }
  }
}
