/*
 * Keeps a fixed pool of thirty reusable effects that all draw with one shared sprite. spawn claims
 * a free slot, update slides each active effect diagonally by its speed, and draw renders it at
 * its base point plus that offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectPool
{
  /**
   * Filled in the constructor, so no slot is ever null.
   */
  private Effect[] effects = new Effect[30];
  
  public EffectPool()
  {
    for (int i = 0; i < this.effects.length; i++) {
      this.effects[i] = new Effect(this);
    }
  }
  
  public final void draw(Graphics graphics, int offsetW, int offsetH)
  {
    for (int i = 0; i < this.effects.length; i++) {
      if (this.effects[i].active)
      {
        Effect eff = this.effects[i];
        graphics.setFont(HelpTexts.font);
        if (eff.active)
        {
          // All effects share sprite 0, so its frame advances once for each active effect drawn.
          Drawing.effectSprites[0].setAction(13);
          Drawing.effectSprites[0].draw(graphics, eff.x + eff.offsetX, eff.y + eff.offsetY);
          Drawing.effectSprites[0].nextFrame();
        }
      }
    }
  }
  
  public final void spawn(int x, int y, int speed)
  {
    // When all thirty slots are active, the request is dropped without notice.
    for (int i = 0; i < this.effects.length; i++) {
      if (!this.effects[i].active)
      {
        this.effects[i].x = x;
        
        this.effects[i].y = y;
        this.effects[i].speed = speed;
        this.effects[i].active = true;
        
        return;
      }
    }
  }
  
  public final void update()
  {
    for (int i = 0; i < this.effects.length; i++) {
      if (this.effects[i].active)
      {
        Effect eff = this.effects[i];
        if (eff.active)
        {
          eff.offsetX += eff.speed;
          eff.offsetY += eff.speed;
          // Wraps back to the base point once it has moved past 320, e.g. speed 4 resets on the
          // 81st update at 324. Nothing here deactivates an effect.
          if ((eff.offsetX > 320) || (eff.offsetY > 320))
          {
            eff.offsetX = 0;
            eff.offsetY = 0;
          }
        }
      }
    }
  }
}
