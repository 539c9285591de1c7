/*
 * Scrolls a chapter's story text upward below that chapter's banner image, then leaves for another
 * screen once the text has passed. loadChapter must run first, since it sets the lines and images
 * the other methods read. releaseImages nulls both images, after which any call that reads the
 * banner throws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryScroll
{
  /**
   * Static, so every instance shares it; updateScroll uses it to pick the next screen.
   */
  private static int chapter = -1;
  private String[] lines;
  private String chapterTexts[] =
  {
      // '$' indicates new paragraph.
    "东汉末年，朝政腐败，再加上连年灾荒，人民生活非常困苦。各地将士有意拯救百姓，刘备，张飞、关羽就是其中之一。三人情投意合，选定张飞庄后一桃园。此时正值桃花盛开，景色美丽，张飞准备了青牛白马为祭品，焚香礼拜，宣誓完毕；三个人按年岁认了兄弟。刘备年长做了大哥，关羽第二，张飞最小做了弟弟。至此我们的故事开始了！",
    "刘备起兵后，不久投靠公孙瓒，代领豫、徐两州牧。他打听到南阳卧龙岗有位杰出的人才，叫诸葛亮，时隐居在隆中，十分高兴，带着关、张两人去请他出山辅助。诸葛亮不想出山，一再躲避。刘备两次扑空，第三次再登门拜访，诸葛亮终于被他感动，接待了他。而后刘备在诸葛亮的谋划下，主动结好孙权，合力于赤壁攻击曹操的战船，于是战斗就从这里打响了！",
    "赤壁之战后，兵家必争的荆州七郡被刘备、曹操、孙权三家瓜分，曹操占据荆州北部最大的南阳郡，孙权得到江夏郡和南郡，刘备得到荆州南部四个郡。刘备屯兵公安，不利于发展，便向孙权提出借荆州的南郡，此时发生了许多不为人知的战斗......",
    "孙权将东吴占据的部分荆州“借”给了刘备。不久，曹操进取汉中，刘备担心丢掉益州，联系东吴结盟，于是两家重新划分了荆州，以湘水为界：长沙、江夏、桂阳三郡以东属于孙权；南郡、零陵、武陵以西属于刘备，刘备和孙权个占三郡。这样，刘备不仅“还”掉了一郡，还让出了一郡。刘备解决了荆州的矛盾，与曹操争汉中，于是这场战斗就在汉江边上开始了！",
    "建安二十四年，魏军主力在汉中和刘备作战，驻守荆州的关羽积极配合刘备的行动，亲率荆州主力进攻魏军占据的襄阳，击败曹魏大将曹仁并乘机围困襄阳，曹操四处抽调兵力去解襄阳之围，其中包括于禁所率七军、徐晃军团、张辽军团等.........",
    "在襄阳城防守战中，关羽巧妙利用汉水暴涨的时机水淹七军，擒于禁、斩庞德，中原地区遥相呼应关羽北伐，但是随后，曹操联合孙权，让孙权乘机偷袭关羽的大后方荆州。失去了荆州这个战略要地。后来关羽被东吴攻杀害，刘备不听诸葛亮的劝阻，亲自率领大军进攻东吴。在彝陵之战中，被东吴统帅陆逊用火攻击败，逃到白帝城，蜀军几乎全军覆没。刘备又悔又恨而病倒。刘备死后谥号为昭烈帝，史家又称为刘先主。 "
  };

  private Image banner, skipIcon;
  private int scrollOffset;

  public final void releaseImages()
  {
    this.banner = null;
    this.skipIcon = null;
  }

  public final void handleKey(int key)
  {
    switch (key)
    {
      case -7:
        // Same value updateScroll compares against, so the next update passes it and leaves.
        // Example: 10 lines, font height 16, banner 60 gives 10*18 + 244 = 424.
        this.scrollOffset = this.lines.length * (2 + HelpTexts.fontHeight) + (320 - HelpTexts.fontHeight - this.banner.getHeight());
    }
  }

  public final void loadChapter(int chapter)
  {
    skipIcon = ChestManager.loadImage("/cam/kuaijin.png");
    this.scrollOffset = 0;
    StoryScroll.chapter = chapter;
    this.banner = ChestManager.loadImage("/cam/c_" + StoryScroll.chapter + ".png");
    // Wraps to 230 pixels, with '$' starting a new paragraph.
    this.lines = TextUtil.wrapText(HelpTexts.font, chapterTexts[StoryScroll.chapter], '$', 230);
  }

  public final void paint(Graphics g)
  {
    g.setColor(0xFFFFFF);
    g.setFont(HelpTexts.font);
    // Anchor 40 is bottom-right; frame % 3 shifts the icon by 0 to 2 pixels.
    g.drawImage(skipIcon, 240 - HelpTexts.frame % 3, 320, 40);
    g.drawImage(this.banner, 0, 0, 20);
    g.setClip(0, this.banner.getHeight() + 5, 240, 320 - HelpTexts.fontHeight - 5 - this.banner.getHeight() - 5);
    for (int i = 0; i < this.lines.length; i++)
      g.drawString(this.lines[i], 120, 320 - HelpTexts.fontHeight + i * (2 + HelpTexts.fontHeight) - this.scrollOffset, 17);
    g.setClip(0, 0, 240, 320);
  }

  public final void updateScroll()
  {
    this.scrollOffset += 1;
    if (this.scrollOffset > this.lines.length * (2 + HelpTexts.fontHeight) + (320 - HelpTexts.fontHeight - this.banner.getHeight()))
    {
      // Chapters 0 and 5 go to screen 4; the rest return to screen 3 with the selected stage.
      if ((chapter == 5) || (chapter == 0))
      {
        Navigator.navigate(4, -1);
      }
      else
      {
        Navigator.navigate(3, StageSelect.selectedStage);
      }
    }
  }
}
