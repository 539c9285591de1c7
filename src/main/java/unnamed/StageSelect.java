/*
 * Runs the stage-select screen: a 3 by 4 grid of stages, where stage index = row * 4 + col (0 to
 * 11). init places the cursor and loads images, onKey moves it or enters a stage, and draw shows
 * each stage's lock state plus the selected stage's record, difficulty stars, preview and
 * scrolling story. Stage states come from Drawing.stageStates: 1 and 0 use their own icons, and -1
 * marks a locked stage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageSelect
{
  private int cursorCol;
  private int cursorRow;
  /**
   * Static so the next game state can read the chosen stage index after this screen leaves.
   */
  public static int selectedStage;
  private AnimatedSprite choiceSprite;
  private String[] storyTexts = { "战场是血与泪编制的故事，而赤壁就是故事中的名著。", "激战在赤壁，拼搏在船舱，在这谱写着血色的乐章。", "没有累死的战士，只有倒下的敌人。", "一场突然而来的战斗打破了小村庄的宁静.....", "小村庄已经彻底变成了血色的战场。", "鲜血染红了群山，将士的灵魂却久久不肯离去", "一场遭遇战就在汉江边打响了....", "血色的汉江，带走了多少深闺的思念。", "汉中城使我们的，我们一定要守住它。", "敌人的援军来了，不要客气，奋勇杀敌吧！", "敌军的军队真的好多，好多，要怎么办？？", "惨烈的战斗马上结束，这是最后一战了，胜利一定属于你和我！" };
  /**
   * Star counts per stage, read by stage index.
   */
  private int[] difficulties = { 1, 1, 2, 3, 2, 2, 3, 3, 4, 4, 4, 6, 5, 5, 6, 6, 7, 7, 7, 8, 8, 9, 9, 9 };
  Image[] images;
  private int textScroll;
  
  /**
   * The cursor ends on the last cell in row-major order whose state is 0; if there is none, it
   * keeps its previous position. Images are loaded only when absent, because the back key clears
   * them.
   */
  public final void init()
  {
    for (int row = 0; row < Drawing.stageStates.length; row++) {
      for (int col = 0; col < Drawing.stageStates[row].length; col++) {
        if (Drawing.stageStates[row][col] == 0)
        {
          this.cursorRow = row;
          this.cursorCol = col;
        }
      }
    }
    if (images == null)
    {
      images = new Image[6];
      for (int i = 0; i < images.length; i++) {
        images[i] = ChestManager.loadImage("/gk/gk_" + i + ".png");
      }
    }
    this.choiceSprite = new AnimatedSprite("/gk/choice.sprite", "/gk/choice.png");
  }
  
  public final void onKey(int keyCode)
  {
    switch (keyCode)
    {
    case -7:                                                                  //返回按键
    	// Leaves the current state, switches to state -1 and drops the images so the next init
    	// reloads them.
    	Game.instance.leaveState();
    	Game.state = -1;
    	images = null;
      break;
    case -6:                                                                  //确定键
    case -5:
    case '5':
      // A locked stage shows a message instead of starting.
      if (Drawing.stageStates[this.cursorRow][this.cursorCol] != -1)
      {
        // For example, row 2, column 1 gives stage 9.
        selectedStage = this.cursorRow * 4 + this.cursorCol;
        Game.instance.leaveState();
        Game.state = 3;
        Game.instance.enterState();
      }
      else
      {
        Drawing.showMessage(32, true, "关卡未开启", -1);
      }
      break;
    // Columns wrap around 0 to 3 and rows wrap around 0 to 2, matching the grid size.
    case -4:
    case '6':
      this.cursorCol += 1;
      if (this.cursorCol > 3) {
        this.cursorCol = 0;
      }
      break;
    case -3:
    case '4':
      this.cursorCol -= 1;
      if (this.cursorCol < 0) {
        this.cursorCol = 3;
      }
      break;
    case -2:
    case '8':
      this.cursorRow += 1;
      if (this.cursorRow > 2) {
        this.cursorRow = 0;
      }
      break;
    case -1:
    case '2': 
      this.cursorRow -= 1;
      if (this.cursorRow < 0) {
        this.cursorRow = 2;
      }
      break;
    }
  }
  
  public final void draw(Graphics graphics)
  {
    graphics.setFont(HelpTexts.font);
    graphics.setColor(0);
    // Clears the full 240 by 320 screen; anchor 20 is TOP|LEFT, 17 is TOP|HCENTER, 36 is
    // BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
    graphics.fillRect(0, 0, 240, 320);
    
    graphics.setFont(HelpTexts.font);
    graphics.setColor(0xFFFFFF);
    graphics.drawImage(images[0], 0, 17, 20);
    graphics.drawImage(images[3], 0, 0, 20);
    for (int r = 0; r < Drawing.stageStates.length; r++) {
      for (int c = 0; c < Drawing.stageStates[r].length; c++) {
        // State 1 icons sit on a 49-pixel column pitch starting at y 49, while the other icons use
        // a 50-pixel pitch starting at y 55.
        if (Drawing.stageStates[r][c] == 1) {
          graphics.drawImage(images[2], 31 + c * 49, 49 + r * 57, 20);
        } else if (Drawing.stageStates[r][c] == 0) {
          graphics.drawImage(images[1], 33 + c * 50, 55 + r * 57, 20);
        } else {
          graphics.drawImage(images[4], 37 + c * 50, 55 + r * 57, 20);
        }
      }
    }
    TextUtil.drawNumber(graphics, Drawing.numberImages, 
      Drawing.stageRecords[this.cursorRow * 4 + this.cursorCol], 210, 3, true);
    // Draws one star per difficulty point, 13 pixels apart.
    for (int star = 0; star < this.difficulties[this.cursorRow * 4 + this.cursorCol]; star++) {
      graphics.drawImage(images[5], 31 + star * 13, 2, 20);
    }
    if (Drawing.stageStates[this.cursorRow][this.cursorCol] != -1)
    {
      // Previews load lazily on first view and are cached in Drawing.stagePreviews.
      if (Drawing.stagePreviews[this.cursorRow * 4 + this.cursorCol] == null) {
        Drawing.stagePreviews[this.cursorRow * 4 + this.cursorCol] = ChestManager.loadImage("/gk/gm_" + (this.cursorRow * 4 + this.cursorCol) + ".png");
      }
      graphics.drawImage(Drawing.stagePreviews[this.cursorRow * 4 + this.cursorCol], 120, 242, 17);
      
      // scroll the story text from right to left and wrap once it has left the screen
      this.textScroll += 2;
      // The text is drawn at x = 240 - textScroll, so it wraps exactly when it is fully off the
      // left edge. For example, a 200-pixel string resets at 440, when x reaches -200.
      if (this.textScroll >= 240 + HelpTexts.font.stringWidth(this.storyTexts[this.cursorRow * 4 + this.cursorCol])) {
        this.textScroll = 0;
      }
      graphics.setFont(HelpTexts.font);
      graphics.setColor(0xFFFFFF);
      graphics.drawString(this.storyTexts[this.cursorRow * 4 + this.cursorCol], 240 - this.textScroll, 270, 20);
    }
    else
    {
      graphics.drawString("????????", 120, 240, 17);
    }
    this.choiceSprite.draw(graphics, 37 + this.cursorCol * 49 + 10, 55 + this.cursorRow * 57 + 10);
    this.choiceSprite.nextFrame();
    
    TextUtil.drawAmount(graphics, Drawing.numberImages, Drawing.iconImages[4], Drawing.gold, 130, 310);
    
    graphics.drawImage(Drawing.softKeyImages[4], 0, 320, 36);
    graphics.drawImage(Drawing.softKeyImages[0], 3, 320, 36);
    graphics.drawImage(Drawing.softKeyImages[2], 240, 320, 40);
    graphics.drawImage(Drawing.softKeyImages[1], 237, 320, 40);
    // Drawn last so the message sits above everything else.
    if (Drawing.messageVisible) {
      Drawing.drawMessage(graphics, 120, 220);
    }
  }
}
