package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

/**
 * Game-wide state shared by the screens, the shared images, the message box and small draw
 * helpers.
 */
public final class Drawing
{
  /** The top-level screen: 0 title, 1 story, 3 battle, 4 hub, 6 in-game menu. */
  public static int mode;
  public static int gold;
  public static int fallValue;
  public static int currentLevel;
  /** -1 locked, 0 open, 1 cleared; a new game opens only [0][0]. */
  public static int[][] stageStates = { { 0, -1, -1, -1 }, { -1, -1, -1, -1 }, { -1, -1, -1, -1 } };
  public static int[] stageRecords = new int[12];
  public static Image[] stagePreviews = new Image[12];
  /** Per hero: [1] level, [2] exp, [3] 1 when recruited. */
  public static int[][] heroStats = new int[6][4];
  static {
    HeroRecruitScreen.resetHeroStates();
  }
  public static Image[] skillIcons = new Image[24];
  public static Image lockedSkillImage;
  /** 0 确定 label, 1 返回 label, 2 right key plate, 3 招募 label, 4 left key plate. */
  public static Image[] softKeyImages = new Image[5];
  /** 0-9 digits, 13 '/', 14 '%'. */
  public static Image[] numberImages = new Image[15];
  /** 2 and 3 up and down arrows, 4 gold. */
  public static Image[] iconImages = new Image[5];
  public static AnimatedSprite cursorSprite;
  public static AnimatedSprite[] effectSprites = new AnimatedSprite[1];
  public static Image[] cachedResources;
  public static Image[] cachedFrames;
  public static String backLabel = "右软键:返回/快捷菜单";
  public static String selectLabel = "左软键:确定";

  public static boolean messageVisible;
  private static String messageText;
  private static int messageTime;
  private static int messageNext;

  public static void load()
  {
    loadImages("/img/key_", softKeyImages);
    loadImages("/img/num_", numberImages);
    loadImages("/img/icon_", iconImages);
    lockedSkillImage = ChestManager.loadImage("/img/lock.png");
    cursorSprite = new AnimatedSprite("/gk/choice.sprite", "/gk/choice.png");
    effectSprites[0] = new AnimatedSprite("/img/effect.sprite", "/img/effect.png");
  }

  private static void loadImages(String prefix, Image[] images)
  {
    for (int i = 0; i < images.length; i++) {
      images[i] = ChestManager.loadImage(prefix + i + ".png");
    }
  }

  /**
   * A timed message shows for time frames; a prompt (timed false) stays hidden and only lends its
   * text to drawConfirm. When a message with next 0 ends, the out-of-gold purchase prompt opens.
   */
  public static void showMessage(int time, boolean timed, String text, int next)
  {
    messageTime = time;
    messageVisible = timed;
    messageText = text;
    messageNext = next;
  }

  public static void drawMessage(Graphics g, int x, int y)
  {
    drawBox(g, x, y, messageText);
    messageTime--;
    if (messageTime <= 0)
    {
      messageVisible = false;
      if (messageNext == 0)
      {
        Mymid.instance.shop.open(1, 3, 0);
        Mymid.instance.showScreen((byte) 1);
      }
    }
  }

  public static void drawConfirm(Graphics g, int x, int y)
  {
    drawBox(g, x, y, messageText);
    g.drawString("是", x - 80, y + 28, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString("否", x + 80, y + 28, Graphics.BOTTOM | Graphics.RIGHT);
  }

  private static void drawBox(Graphics g, int x, int y, String text)
  {
    g.setFont(HelpTexts.font);
    g.setColor(0x202020);
    g.fillRect(x - 90, y - 30, 180, 60);
    g.setColor(0xFFFFFF);
    g.drawRect(x - 90, y - 30, 180, 60);
    g.drawString(text, x, y - 15, Graphics.TOP | Graphics.HCENTER);
  }

  /** A w-wide outline centred on x, y. */
  public static void drawCursor(Graphics g, int x, int y, int w)
  {
    int color = g.getColor();
    g.setColor(0xFFD700);
    g.drawRect(x - w / 2, y - 10, w, 20);
    g.setColor(color);
  }

  /** data is a slot of SaveData.slotData ({stage, gold}), or null for an empty slot. */
  public static void drawSaveSlot(Graphics g, int x, int y, int[] data, String info)
  {
    g.setColor(0xFFFFFF);
    if (data == null)
    {
      g.drawString("没有存档", x + 10, y + 50, Graphics.TOP | Graphics.HCENTER);
      return;
    }
    g.drawString("第" + (data[0] + 1) + "关  金币:" + data[1], x + 10, y + 40, Graphics.TOP | Graphics.HCENTER);
    g.drawString(info, x + 10, y + 60, Graphics.TOP | Graphics.HCENTER);
  }

  public static void prepareSaveMenu()
  {
    messageVisible = false;
  }
}
