package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Random numbers, text wrapping and numbers drawn from digit images.
 */
public final class TextUtil
{
  private static Random rand = new Random();

  /** 0 to n - 1. */
  public static int random(int n)
  {
    return rand.nextInt(n);
  }

  /**
   * Breaks text at each sep character and wherever the next character would pass width.
   */
  public static String[] wrapText(Font font, String text, char sep, int width)
  {
    Vector lines = new Vector();
    StringBuffer line = new StringBuffer();
    int lineWidth = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == sep)
      {
        lines.addElement(line.toString());
        line.setLength(0);
        lineWidth = 0;
        continue;
      }
      int w = ChestManager.measureText(String.valueOf(c), font);
      if ((lineWidth + w > width) && (line.length() > 0))
      {
        lines.addElement(line.toString());
        line.setLength(0);
        lineWidth = 0;
      }
      line.append(c);
      lineWidth += w;
    }
    if (line.length() > 0) {
      lines.addElement(line.toString());
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  /**
   * Draws value with one digit image per digit, starting at x or, with rightAlign, ending at x.
   * Returns the x after the last digit.
   */
  public static int drawNumber(Graphics g, Image[] digits, int value, int x, int y, boolean rightAlign)
  {
    String text = String.valueOf(value);
    int w = digits[0].getWidth();
    if (rightAlign) {
      x -= text.length() * w;
    }
    for (int i = 0; i < text.length(); i++)
    {
      int d = text.charAt(i) - '0';
      if ((d >= 0) && (d <= 9)) {
        g.drawImage(digits[d], x, y, 20);
      }
      x += w;
    }
    return x;
  }

  /** The number followed, gap pixels on, by a unit image such as '%'. */
  public static void drawNumber(Graphics g, Image[] digits, Image unit, int value, int x, int y, int gap, boolean rightAlign)
  {
    if (rightAlign)
    {
      g.drawImage(unit, x, y, 24);
      drawNumber(g, digits, value, x - unit.getWidth() - gap, y, true);
    }
    else
    {
      g.drawImage(unit, drawNumber(g, digits, value, x, y, false) + gap, y, 20);
    }
  }

  /** cur/max. */
  public static void drawProgress(Graphics g, Image[] digits, Image slash, int cur, int max, int x, int y)
  {
    x = drawNumber(g, digits, cur, x, y, false);
    g.drawImage(slash, x, y, 20);
    drawNumber(g, digits, max, x + slash.getWidth(), y, false);
  }

  /** An icon such as the gold coin, then the value. */
  public static void drawAmount(Graphics g, Image[] digits, Image icon, int value, int x, int y)
  {
    g.drawImage(icon, x, y, 20);
    drawNumber(g, digits, value, x + icon.getWidth() + 2, y, false);
  }

  public static void drawText(Graphics g, Font font, Image icon, String text, int x, int y)
  {
    g.setFont(font);
    if (icon != null)
    {
      g.drawImage(icon, x, y, 20);
      x += icon.getWidth() + 2;
    }
    g.drawString(text, x, y, 20);
  }

  public static void drawValue(Graphics g, Font font, int value, int x, int y, boolean centre)
  {
    g.setFont(font);
    g.drawString(String.valueOf(value), x, y, centre ? 17 : 20);
  }
}
