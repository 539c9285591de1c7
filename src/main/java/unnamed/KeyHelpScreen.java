/*
 * Runs a four-tab menu screen with the tabs in this order: a key-help page built from two images
 * with labels, a page of auto-scrolling help text, a volume slider and an exit confirmation. onKey
 * moves between tabs and into sub-states for volume and confirmation. Its flags (scroll, held
 * volume keys) are read by paint, which both draws and, once per frame, advances the text scroll
 * and the volume. loadImages must run before paint, because paint dereferences every image field
 * and releaseImages nulls them all when the screen is left. resetFlags clears the held-key and
 * scroll flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

public final class KeyHelpScreen {
    /**
     * STATE_NONE means browsing the tabs; the other two values are entered only from tab 2 and tab
     * 3.
     */
    private static final int STATE_NONE      = -1;
    private static final int STATE_VOLUME    = 2;
    private static final int STATE_CONFIRM   = 3;

    // raw key codes
    private static final int KEY_SOFT2 = -7;
    private static final int KEY_SOFT1 = -6;
    private static final int KEY_FIRE  = -5;
    private static final int KEY_RIGHT = -4;
    private static final int KEY_LEFT  = -3;
    private static final int KEY_DOWN  = -2;
    private static final int KEY_UP    = -1;
    /**
     * Digit keys use their character codes, so 50 is '2', 52 is '4' and so on; the negative codes
     * are the non-character keys.
     */
    private static final int KEY_NUM2  = 50;
    private static final int KEY_NUM4  = 52;
    private static final int KEY_NUM5  = 53;
    private static final int KEY_NUM6  = 54;
    private static final int KEY_NUM8  = 56;

    private int state = STATE_NONE;
    /**
     * Index of the current tab, kept in 0..3 by the wrap-around in onKey.
     */
    private int selected;
    private AnimatedSprite borderSprite;
    private Image[] tabImages;      // t_0..t_9
    private Image settingImage;
    private Image sliderImage;
    private Image[] exitImages;     // exit_0..exit_2

    /**
     * Set by onKey in the volume state and read by paint; upHeld lowers the volume and downHeld
     * raises it, and onKey keeps only one of the two true at a time.
     */
    private boolean upHeld;
    private boolean downHeld;
    private int subSelected = 1;    // 1: confirm, 2: cancel
    /**
     * Entries are separated by '@', which is the break character passed to wrapText.
     */
    private String helpText = "数字键2:方向键上/向上移动@数字键4:方向键左/向左移动@数字键5:确认@数字键6:方向键右/向右移动@数字键8:方向键下/向下移动@数字键0:切换英雄/建造兵种@数字键1:释放技能@数字键3:释放技能@数字键7:释放技能@数字键9:释放技能@左软键:确定@右软键:返回/快捷菜单@";
    private String[] helpLines;     // wrapped help text lines
    private Image[] orImages;       // or_0..or_2

    // key flags
    private boolean scrollUp;
    private boolean scrollDown;
    private int scrollOffset; // current vertical offset for help text

    public KeyHelpScreen() {
        // The 145 limit sits just inside the 150-wide clip that paint uses for these lines on tab
        // 1.
        helpLines = TextUtil.wrapText(HelpTexts.font, helpText, '@', 145);
    }

    /**
     * After this call paint would throw NullPointerException on the first image it touches, so
     * loadImages has to run again before the screen is drawn.
     */
    private void releaseImages() {
        exitImages = null;
        tabImages = null;
        sliderImage = null;
        settingImage = null;
        orImages = null;
        borderSprite = null;
    }

    /**
     * Only null arrays are reloaded. The sprite, slider and setting images are reloaded on every
     * call.
     */
    public final void loadImages() {
        if (exitImages == null) {
            exitImages = new Image[3];
            for (int i = 0; i < exitImages.length; i++) {
                exitImages[i] = ChestManager.loadImage("/menu/exit_" + i + ".png");
            }
        }
        if (orImages == null) {
            orImages = new Image[3];
            for (int i = 0; i < orImages.length; i++) {
                orImages[i] = ChestManager.loadImage("/img/or_" + i + ".png");
            }
        }
        borderSprite = new AnimatedSprite("/menu/kuang_0.sprite", "/menu/kuang.png");
        sliderImage = ChestManager.loadImage("/tiao/t_1.png");
        settingImage = ChestManager.loadImage("/menu/setting.png");
        // Layout relied on by paint: entries 0..3 are the normal tab frames, 4..7 the highlighted
        // ones, and 8 and 9 are drawn on tab 0.
        if (tabImages == null) {
            tabImages = new Image[10];
            for (int i = 0; i < tabImages.length; i++) {
                tabImages[i] = ChestManager.loadImage("/menu/t_" + i + ".png");
            }
        }
    }

    /**
     * Dispatches on the current state first, then on the key; keys a state does not list are
     * ignored.
     */
    public final void onKey(int key) {
        switch (state) {
            // ---- STATE_NONE: -1 ----
            case STATE_NONE:
                switch (key) {
                    case KEY_NUM6:
                    case KEY_RIGHT:
                        // selected wraps within 0..3, matching the four tabs and the highlighted
                        // frames tabImages[4..7].
                        selected++;
                        if (selected > 3) selected = 0;
                        return;

                    case KEY_NUM4:
                    case KEY_LEFT:
                        selected--;
                        if (selected < 0) selected = 3;
                        return;

                    // The scroll flags are only set on the text tab and are not cleared here; they
                    // stay on until resetFlags.
                    case KEY_NUM2:
                    case KEY_UP:
                        if (selected == 1) scrollUp = true;
                        return;

                    case KEY_NUM8:
                    case KEY_DOWN:
                        if (selected == 1) scrollDown = true;
                        return;

                    // Leaves the screen, going back to the game when a back request is pending and
                    // to the menu otherwise, and drops the images in both cases.
                    case KEY_SOFT2:
                        if (Game.instance.backRequested) {
                            Game.instance.nextState = Game.instance.STATE_GAME;
                            Game.instance.backRequested = false;
                            releaseImages();
                        } else {
                            Game.instance.nextState = Game.instance.STATE_MENU;
                            releaseImages();
                        }
                        return;

                    // Confirming only has an effect on tab 2 (volume) and tab 3 (exit); on tabs 0
                    // and 1 it does nothing.
                    case KEY_NUM5:
                    case KEY_FIRE:
                    case KEY_SOFT1:
                        switch (selected) {
                            case 2:
                                state = STATE_VOLUME;
                                return;
                            case 3:
                                state = STATE_CONFIRM;
                                return;
                        }
                        return;
                }
                break;

            // ---- STATE_VOLUME: 2 ----
            case STATE_VOLUME:
                switch (key) {
                    // Up and left share one flag, as do right and down, so either pair of
                    // directions moves the slider.
                    case KEY_NUM2:
                    case KEY_NUM4:
                    case KEY_UP:
                    case KEY_LEFT:
                        upHeld = true;
                        downHeld = false;
                        return;

                    case KEY_NUM6:
                    case KEY_NUM8:
                    case KEY_RIGHT:
                    case KEY_DOWN:
                        upHeld = false;
                        downHeld = true;
                        return;

                    // Returns to tab browsing; a held flag stays set until resetFlags, but paint
                    // reads it only in the volume state.
                    case KEY_SOFT2:
                        state = STATE_NONE;
                        break;
                }
                break;

            // ---- STATE_CONFIRM: 3 ----
            case STATE_CONFIRM:
                switch (key) {
                    case KEY_NUM6:
                    case KEY_RIGHT:
                        // Right and left both simply flip between the two options: 1 becomes 2 and
                        // 2 becomes 1.
                        subSelected = (subSelected == 2) ? 1 : 2;
                        return;

                    case KEY_NUM4:
                    case KEY_LEFT:
                        subSelected = (subSelected == 1) ? 2 : 1;
                        return;

                    case KEY_NUM5:
                    case KEY_FIRE:
                    case KEY_SOFT1:
                        // This stops audio and shows another screen. The state goes back to
                        // STATE_NONE, and images are kept only when Drawing.mode is 24.
                        if (subSelected == 1) {
                            state = STATE_NONE;
                            Gauge.player.stop();
                            Navigator.navigate(4, 0);
                            if (Drawing.mode != 24) {
                                releaseImages();
                            }
                            return;
                        }
                        // Choosing cancel (2) only closes the dialog.
                        state = STATE_NONE;
                        return;

                    case KEY_SOFT2:
                        state = STATE_NONE;
                        break;
                }
                break;
        }
    }

    public final void resetFlags() {
        upHeld = false;
        downHeld = false;
        scrollUp = false;
        scrollDown = false;
    }

    public final void paint(Graphics g, int panelX, int panelY) {
        // 120 is the horizontal centre of the 240x320 area that the clip is restored to below.
        int cx = 120;
        int y = panelY + 25;

        // draw panel border
        borderSprite.draw(g, cx, panelY);

        // draw 4 tabs
        for (int i = 0; i < 4; i++) {
            // The tab centres fall at 75, 110, 145 and 180; anchor 17 is HCENTER|TOP, so each
            // image is centred on tx - 7.
            int tx = cx - 45 + i * 35;
            if (i == selected) {
                g.drawImage(tabImages[4 + i], tx - 7, y, 17);
            } else {
                g.drawImage(tabImages[i], tx - 7, y, 17);
            }
        }

        // mark selected tab
        Drawing.drawCursor(g, cx - 45 + selected * 35 - 6, y + 6, 30);

        // draw separator line
        g.setColor(0xC45122);
        // The line runs just under the tab row, at the tab image height plus 5.
        g.drawLine(48, y + tabImages[0].getHeight() + 5, 192, y + tabImages[0].getHeight() + 5);

        switch (state) {
            case STATE_NONE:
                g.setFont(HelpTexts.font);
                // Anchor 40 is BOTTOM|RIGHT, so both soft-key images sit against the bottom-right
                // corner.
                g.drawImage(Drawing.softKeyImages[2], 240, 320, 40);
                g.drawImage(Drawing.softKeyImages[1], 237, 320, 40);

                switch (selected) {
                    case 0:
                    {
                        g.setFont(HelpTexts.font);
                        g.drawImage(tabImages[8], cx, y + 20, 17);
                        g.drawLine(cx - 72, y + 35, cx + 72, y + 35);
                        g.drawLine(cx - 72, y + 135, cx + 72, y + 135);
                        g.drawImage(tabImages[9], cx, y + 137, 17);
                        g.drawLine(cx - 72, y + 152, cx + 72, y + 152);

                        g.setColor(-1);
                        g.drawImage(orImages[1], cx - 55, y + 175, 20);
                        g.drawImage(orImages[0], cx - 55, y + 60, 20);

                        TextUtil.drawText(g, HelpTexts.font, null, Drawing.backLabel, cx + 5, y + 62);
                        TextUtil.drawText(g, HelpTexts.font, null, Drawing.selectLabel, cx - 8, y + 177);
                        break;
                    }
                    case 1: // help text scroll page
                        g.setFont(HelpTexts.font);
                        g.setColor(-1);
                        g.setClip(cx - 75, y + 23, 150, 210);
                        for (int i = 0; i < helpLines.length; i++) {
                            // Line i is drawn at y + 230 + i * step + scrollOffset, with step =
                            // fontHeight + 2; at offset 0 the first line sits at the bottom edge
                            // of the clip, which ends at y + 233.
                            int ly = y + 230 + i * (HelpTexts.fontHeight + 2) + scrollOffset;
                            g.drawString(helpLines[i], cx, ly, 17);
                        }
                        // Each frame the offset drops by 1, or by 5 while scrolling down, so the
                        // text drifts upward; scrolling up adds 5, a net gain of 4.
                        if (scrollDown) {
                            scrollOffset -= 5;
                        } else {
                            scrollOffset--;
                        }
                        if (scrollUp) {
                            scrollOffset += 5;
                            // Scrolling up past the start jumps to the end value, so backward
                            // scrolling wraps round too.
                            if (scrollOffset >= 0) {
                                scrollOffset = -helpLines.length * (HelpTexts.fontHeight + 2) - 240;
                            }
                        }
                        // Once the text has scrolled past its end it restarts at 0. For example,
                        // with 20 lines and a step of 14 the limit is -280 - 240 = -520, where the
                        // last line sits at y + 230 + 266 - 520 = y - 24, above the clip top at y
                        // + 23.
                        if (scrollOffset < -helpLines.length * (HelpTexts.fontHeight + 2) - 240) {
                            scrollOffset = 0;
                        }
                        g.setClip(0, 0, 240, 320);
                        break;

                    case 2: // volume control
                        g.setFont(HelpTexts.font);
                        g.drawImage(settingImage, cx - 50, y + 112, 17);
                        // The clip width is scaled to the volume, for example 80 * 50 / 100 = 40
                        // pixels at volume 50, so only that part of the slider shows, and at
                        // volume 0 none of it does.
                        g.setClip(cx - 20, y + 105, 80 * Gauge.volume / 100, 40);
                        g.drawImage(sliderImage, cx + 20, y + 115, 17);
                        g.setClip(0, 0, 240, 320);
                        Drawing.drawCursor(g, cx + 20, y + 118, 90);
                        TextUtil.drawValue(g, HelpTexts.font, Gauge.volume, cx + 10, y + 112, true);

                        // Anchor 36 is BOTTOM|LEFT, placing these soft-key images in the
                        // bottom-left corner.
                        g.drawImage(Drawing.softKeyImages[4], 0, 320, 36);
                        g.drawImage(Drawing.softKeyImages[0], 3, 320, 36);
                        break;

                    case 3: // exit confirmation
                        g.setFont(HelpTexts.font);
                        g.drawImage(orImages[2], cx, y + 110, 17);
                        g.drawImage(Drawing.softKeyImages[4], 0, 320, 36);
                        g.drawImage(Drawing.softKeyImages[0], 3, 320, 36);
                        break;
                }
                break;

            case STATE_VOLUME:
                // This draws the same slider as tab 2 in browsing, but here paint also changes the
                // volume.
                g.drawImage(settingImage, cx - 50, y + 112, 17);
                g.setClip(cx - 20, y + 105, 80 * Gauge.volume / 100, 40);
                g.drawImage(sliderImage, cx + 20, y + 115, 17);
                g.setClip(0, 0, 240, 320);
                Drawing.drawCursor(g, cx + 20, y + 118, 90);
                TextUtil.drawValue(g, HelpTexts.font, Gauge.volume, cx + 10, y + 112, true);

                // The volume changes by one step per paint while a key is held, clamped to 0..100.
                // The player is stopped on reaching 0 and restarts its current track when leaving
                // 0.
                if (upHeld) {
                    if (Gauge.volume > 0) {
                        Gauge.volume--;
                        Gauge.player.applyVolume();
                        if (Gauge.volume == 0)
                            Gauge.player.stop();
                    }
                } else if (downHeld && Gauge.volume < 100) {
                    // Volume is raised before applyVolume and start, so the reloaded track begins
                    // playing at level 1 rather than 0.
                    if (Gauge.volume == 0) {
                        Gauge.volume++;
                        Gauge.player.load(Gauge.player.current);
                        Gauge.player.applyVolume();
                        Gauge.player.start();
                    } else {
                        Gauge.volume++;
                        Gauge.player.applyVolume();
                    }
                }

                g.drawImage(Drawing.softKeyImages[2], 240, 320, 40);
                g.drawImage(Drawing.softKeyImages[1], 237, 320, 40);
                break;

            case STATE_CONFIRM:
                g.setFont(HelpTexts.font);
                g.setColor(0xFFFFFF);
                // Outlines the chosen option: 1 frames the left image at cx - 25 and 2 frames the
                // right one at cx + 25.
                switch (subSelected) {
                    case 1: g.drawRect(cx - 32, y + 128, 15, 15); break;
                    case 2: g.drawRect(cx + 18, y + 128, 15, 15); break;
                }
                g.drawImage(orImages[2], cx, y + 90, 17);
                g.drawImage(exitImages[1], cx - 25, y + 130, 17);
                g.drawImage(exitImages[2], cx + 25, y + 130, 17);
                // Both soft-key pairs are shown here, since confirm and back are both accepted in
                // this state.
                g.drawImage(Drawing.softKeyImages[4], 0, 320, 36);
                g.drawImage(Drawing.softKeyImages[0], 3, 320, 36);
                g.drawImage(Drawing.softKeyImages[2], 240, 320, 40);
                g.drawImage(Drawing.softKeyImages[1], 237, 320, 40);
                break;
        }
    }
}
