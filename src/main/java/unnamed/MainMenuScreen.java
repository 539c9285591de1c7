/*
 * Runs the title and main menu screen as a state machine keyed by the static menuState: load
 * fetches images, handleKey changes state, paint draws the current state every frame and drives
 * the slide animations, and unload drops images and Drawing caches. State -2 is the blinking
 * press-any-key title, -1 is the six-entry carousel, and 2 to 6 are the save-slot loader, volume
 * setting, scrolling help text, scrolling info text and exit prompt. Entering a sub screen makes
 * paint call slideOut each frame until title, panel, soft keys and frame reach their sub-screen
 * positions; returning to -1 makes paint call slideIn to reverse them. releaseKeys must follow key
 * releases, since paint keeps acting on held-key flags until it clears them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

public final class MainMenuScreen {
    /**
     * Static, so it survives unload and is shared by every instance; load puts it back to -2.
     * State 1 has drawing in paint but no key handling.
     */
    private static int menuState = -2;

    private Image backgroundImage;
    private Image panelImage;

    /**
     * One image per carousel entry, indexed by selectedIndex (0 to 5).
     */
    private Image[] cardImages;
    private Image overlayImage;

    /**
     * Drawn in every state except 2, where saveImage takes the frame's place.
     */
    private AnimatedSprite frameSprite;
    private Image exitImage;
    private Image settingImage;
    private Image sliderImage;
    private Image titleImage;
    /**
     * '$' separates the entries; it is wrapped to width 150 into infoLines only when the info
     * screen opens, so infoLines stays null until then.
     */
    private String infoText = "<游戏名称>$大汉风云之魔舞九州$<开发商>$示例工作室$<客服电话>$000-00000000$<公司网站>$www.studio.example$<客服邮箱>$support@studio.example$";
    private String[] infoLines = null;
    private Image saveImage;
    private String helpText = "数字键2:方向键上/向上移动@数字键4:方向键左/向左移动@数字键5:确认@数字键6:方向键右/向右移动@数字键8:方向键下/向下移动@数字键0:切换英雄/建造兵种@数字键1:释放技能@数字键3:释放技能@数字键7:释放技能@数字键9:释放技能@左软键:确定@右软键:返回/快捷菜单@";
    /**
     * Built once at construction, '@' separating entries, wrapped to width 145.
     */
    private String[] helpLines = TextUtil.wrapText(HelpTexts.font, helpText, '@', 145);

    /**
     * centerX and baseY are recomputed on each paint from the frame position and read by the
     * state-specific drawing.
     */
    private int centerX;
    private int baseY;
    /**
     * Slide offsets in pixels: offsetTitle runs from 0 to the title height, offsetPanel from 0 to
     * panel height + 5, offsetSave from 0 to 300.
     */
    private int offsetTitle;
    private int offsetPanel;
    private int offsetSave;

    /**
     * With offsetPanel starting at 0 the panel first sits at y = 320, below the screen, so the
     * first slideIn brings it up.
     */
    private boolean slideTitleDone;
    private boolean slidePanelDone;
    private boolean slideLeftDone;
    private boolean slideRightDone;
    private boolean slideSaveDone;
    /**
     * Pixels the soft keys have moved in from the screen edges, 0 up to the width of
     * softKeyImages[2]; at 0 they are fully off screen.
     */
    private int leftSlide;
    private int rightSlide;
    /**
     * Set by handleKey and cleared by releaseKeys; paint reads them every frame, so one press
     * keeps scrolling until release.
     */
    private boolean scrollDownHeld;
    private boolean scrollUpHeld;
    private int scrollOffset;
    private int selectedIndex;
    /**
     * Only 0 or 1, used as the row of SaveData.slotData and to place the highlight box.
     */
    private int saveSlot;
    /**
     * Volume direction while a key is held; paint moves the volume one step per frame.
     */
    private boolean increasing;
    private boolean decreasing;
    private boolean inputReady;

    /**
     * After this call paint cannot run until load is called again, because it draws these images
     * without null checks.
     */
    public final void unload() {
        titleImage = null;
        exitImage = null;
        frameSprite = null;
        settingImage = null;
        sliderImage = null;
        overlayImage = null;
        backgroundImage = null;
        panelImage = null;
        cardImages = null;
        saveImage = null;
        // Each cached element is nulled before the array reference; cachedFrames keeps its emptied
        // array.
        if (Drawing.cachedResources != null) {
            for (int i = 0; i < Drawing.cachedResources.length; i++) {
                Drawing.cachedResources[i] = null;
            }
        }

        if (Drawing.cachedFrames != null) {
            for (int i = 0; i < Drawing.cachedFrames.length; i++) {
                Drawing.cachedFrames[i] = null;
            }
        }

        Drawing.cachedResources = null;
    }

    /**
     * The title starts fully shown. The panel, soft keys and frame start at offset 0 and are moved
     * by slideIn once the first key leaves state -2. inputReady is set so that first key is
     * accepted.
     */
    public final void load() {
        titleImage = ChestManager.loadImage("/menu/biaoti.png");
        slideTitleDone = true;
        offsetTitle = titleImage.getHeight();
        menuState = -2;
        frameSprite = new AnimatedSprite("/menu/kuang_0.sprite", "/menu/kuang.png");
        inputReady = true;
        // The blinking prompt of state -2; it is dropped on the first key press.
        overlayImage = ChestManager.loadImage("/over/o_2.png");
        backgroundImage = ChestManager.loadImage("/menu/bj.png");
        panelImage = ChestManager.loadImage("/menu/kk.png");
        // Card images are loaded only when absent, so a repeated load without unload reuses them.
        if (cardImages == null) {
            cardImages = new Image[6];

            for (int i = 0; i < cardImages.length; i++) {
                cardImages[i] = ChestManager.loadImage("/menu/zcd_" + i + ".png");
            }
        }
    }

    /**
     * Keys are ignored while inputReady is false. slideIn and slideOut clear it on every frame
     * and set it again only once every part has reached its end position, so input waits until a
     * slide has finished.
     */
    public final void handleKey(int key) {
        if (!inputReady) {
            return;
        }
        // Only the current state decides what a key means; a key that matches no case leaves
        // everything unchanged.
        switch (menuState) {
            // Any key leaves the title; paint then starts slideIn because the state is -1.
            case -2:
                menuState = -1;
                overlayImage = null;
                break;
            case -1:
                switch (key) {
                    // Left or '4' (MIDP code 52) steps back with wrap-around, so 0 becomes 5.
                    case -3:
                    case 52:
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 5;
                            break;
                        }
                        break;
                    // Right or '6' (code 54) steps forward, so 5 wraps to 0.
                    case -4:
                    case 54:
                        selectedIndex++;
                        if (selectedIndex > 5) {
                            selectedIndex = 0;
                            break;
                        }
                        break;
                    // Confirm keys, including '5' (code 53), act on the highlighted entry.
                    case -5:
                    case -6:
                    case 53:
                        switch (selectedIndex) {
                            // New game: leaves the menu, clears purchases, marks every stage entry
                            // -1, then sets stage [0][0] to 0 and resets hero states.
                            case 0:
                                Navigator.navigate(1, 0);
                                inputReady = true;
                                ShopScreen.resetPurchases();
                                for (int row = 0; row < Drawing.stageStates.length; row++) {
                                    for (int col = 0; col < Drawing.stageStates[row].length; col++) {
                                        Drawing.stageStates[row][col] = -1;
                                    }
                                    System.out.println();
                                }

                                Drawing.stageStates[0][0] = 0;
                                HeroRecruitScreen.resetHeroStates();
                                break;
                            case 1:
                                // The save data is refreshed here so the slotData that paint reads
                                // matches what is stored before the slot list is first drawn.
                                Drawing.prepareSaveMenu();
                                saveImage = ChestManager.loadImage("/menu/save.png");
                                Mymid.instance.canvas.saveData.refresh();
                                menuState = 2;
                                break;
                            case 2:
                                settingImage = ChestManager.loadImage("/menu/setting.png");
                                sliderImage = ChestManager.loadImage("/tiao/t_1.png");
                                menuState = 3;
                                break;
                            case 3:
                                // Scrolling screens always start with the first line at baseY +
                                // 200.
                                scrollOffset = 0;
                                menuState = 4;
                                break;
                            case 4:
                                scrollOffset = 0;
                                menuState = 5;
                                infoLines = TextUtil.wrapText(HelpTexts.font, infoText, '$', 150);
                                break;
                            case 5:
                                exitImage = ChestManager.loadImage("/menu/exit_0.png");
                                menuState = 6;
                                break;
                        }
                        return;
                }
                break;
            case 1:
                break;
            case 2:
                // Save screen: '2' (code 50) and '8' (code 56) both just flip saveSlot between 0
                // and 1.
                switch (key) {
                    case -1:
                    case 50:
                        if (saveSlot == 0) {
                            saveSlot = 1;
                            break;
                        } else {
                            saveSlot = 0;
                            break;
                        }
                    case -2:
                    case 56:
                        if (saveSlot == 1) {
                            saveSlot = 0;
                            break;
                        } else {
                            saveSlot = 1;
                            break;
                        }
                    case -5:
                    case -6:
                    case 53:
                        // A first value of -1 marks an empty slot; the message is shown and the
                        // screen stays open.
                        if (SaveData.slotData[saveSlot][0] == -1) {
                            Drawing.showMessage(30, true, "没有存档", -1);
                            return;
                        }
                        // The slot is loaded, the cached view refreshed, then control leaves the
                        // menu.
                        Mymid.instance.canvas.saveData.load(saveSlot);
                        Mymid.instance.canvas.saveData.refresh();
                        Navigator.navigate(4, 0);
                        break;
                    // Key -7 returns to the carousel and frees the save image; state -1 then
                    // slides the menu back in.
                    case -7:
                        menuState = -1;
                        saveImage = null;
                        break;

                }
                break;
            case 3:
                // Up/right keys raise the volume and down/left keys lower it; only one direction
                // is active at a time.
                switch (key) {
                    case -1:
                    case -4:
                    case 50:
                    case 54:
                        increasing = true;
                        decreasing = false;
                        break;
                    case -2:
                    case -3:
                    case 52:
                    case 56:
                        increasing = false;
                        decreasing = true;
                        break;
                    case -7:
                        menuState = -1;
                        settingImage = null;
                        sliderImage = null;
                        break;
                }

                break;
            // '2' sets scrollDownHeld, which in paint adds 5 per frame and so moves the text down
            // against its steady upward drift; '8' sets scrollUpHeld, which speeds the drift.
            case 4:
                switch (key) {
                    case -1:
                    case 50:
                        scrollDownHeld = true;

                        break;
                    case -2:
                    case 56:
                        scrollUpHeld = true;
                        break;

                    case -7:
                        menuState = -1;
                        break;
                }
                break;
            case 5:
                switch (key) {
                    case -1:
                    case 50:
                        scrollDownHeld = true;
                        break;
                    case -2:
                    case 56:
                        scrollUpHeld = true;
                        break;
                    case -7:
                        menuState = -1;
                        break;
                }
                break;
            // Confirm ends the application; key -7 goes back to the carousel.
            case 6:
                switch (key) {
                    case -5:
                    case -6:
                    case 53:
                        Mymid.quit();
                        break;
                    case -7:
                        menuState = -1;
                        break;
                }
                break;
        }
    }


    /**
     * Clears only the held flags that the current state uses; other states keep no held keys.
     */
    public final void releaseKeys() {
        switch (menuState) {
            case 3:
                increasing = false;
                decreasing = false;
                break;
            case 4:
                scrollUpHeld = false;
                scrollDownHeld = false;
                break;
            case 5:
                scrollUpHeld = false;
                scrollDownHeld = false;
                break;
        }
    }


    /**
     * Draws background, title, panel, current card, soft keys and frame in that order, then the
     * state's content; positions come from the slide offsets, so the same code draws every
     * animation step.
     */
    public final void paint(Graphics gfx, int x, int y) {
        gfx.drawImage(backgroundImage, 0, 0, 20);
        // Top-left anchored at y = -height + offsetTitle: fully shown at offsetTitle = height,
        // fully above the screen at 0.
        gfx.drawImage(titleImage, 0, -titleImage.getHeight() + offsetTitle, 20);
        gfx.drawImage(panelImage, 120, 320 - offsetPanel, 17);
        // With offsetPanel = h + 5 the panel top is 315 - h and the card top is 285 + h + 5 - (h +
        // 5) = 285.
        gfx.drawImage(cardImages[selectedIndex], 120, 285 + panelImage.getHeight() + 5 - offsetPanel, 17);

        // Bottom-left anchored at x = -w + leftSlide, where w is the width of softKeyImages[2]:
        // leftSlide 0 puts the keys just off the left edge, leftSlide w puts them at x = 0.
        gfx.drawImage(Drawing.softKeyImages[4], 0 - Drawing.softKeyImages[2].getWidth() + leftSlide, 320, 36);
        gfx.drawImage(Drawing.softKeyImages[0], 3 - Drawing.softKeyImages[2].getWidth() + leftSlide, 320, 36);

        // Bottom-right anchored at 240 + w - rightSlide, so the right keys enter from the right
        // edge the same way.
        gfx.drawImage(Drawing.softKeyImages[2], 240 - rightSlide + Drawing.softKeyImages[2].getWidth(), 320, 40);
        gfx.drawImage(Drawing.softKeyImages[1], 237 - rightSlide + Drawing.softKeyImages[2].getWidth(), 320, 40);

        int frameY;
        if (menuState == 2) {
            frameY = -295 + offsetSave;
            gfx.drawImage(saveImage, 120, frameY, 17);
        } else {
            // offsetSave 0 gives frameY -280, off the top; 300 gives 20, so baseY is 40 in sub
            // screens (25 on the save screen, whose image sits at -295).
            frameY = -280 + offsetSave;
            frameSprite.draw(gfx, 120, frameY);
        }

        centerX = 120;
        baseY = frameY + 20;
        switch (menuState) {
            case -2:
                // The overlay is drawn only while HelpTexts.frame % 10 is below 5, so it
                // shows for five of every ten values.
                if (HelpTexts.frame % 10 < 5) {
                    gfx.drawImage(overlayImage, 120, 300, 33);
                    return;
                }
                break;
            case -1:
                // slideIn runs each frame in the carousel state; the case then falls through to
                // the shared break.
                slideIn();
            case 0:
            default:
                break;
            case 1:
                // Black full-screen fill hides everything drawn above, then the prompt and fixed
                // soft keys go on top.
                gfx.setFont(HelpTexts.font);
                gfx.setColor(0);
                gfx.fillRect(0, 0, 240, 320);
                gfx.setColor(0xFFFFFF);
                gfx.drawString("是否进入训练关卡?", 120, 180, 17);
                gfx.drawImage(Drawing.softKeyImages[2], 0, 320, 36);
                gfx.drawImage(Drawing.softKeyImages[0], 0 + 7, 315, 36);

                gfx.drawImage(Drawing.softKeyImages[2], 240, 320, 40);
                gfx.drawImage(Drawing.softKeyImages[1], 240 - 7, 315, 40);
                return;
            case 2:
                gfx.setFont(HelpTexts.font);
                slideOut();
                // Each slot is passed its data or, when empty, nulls; slot 1 sits 125 pixels below
                // slot 0.
                if (SaveData.slotData[0][0] == -1) {
                    Drawing.drawSaveSlot(gfx, centerX - 10, baseY, null, null);
                } else {
                    Drawing.drawSaveSlot(gfx, centerX - 10, baseY, SaveData.slotData[0], SaveData.slotInfo[0]);
                }

                if (SaveData.slotData[1][0] == -1) {
                    Drawing.drawSaveSlot(gfx, centerX - 10, baseY + 125, null, null);
                } else {
                    Drawing.drawSaveSlot(gfx, centerX - 10, baseY + 125, SaveData.slotData[1], SaveData.slotInfo[1]);
                }

                gfx.setColor(0xFFFFFF);
                // The 200 x 100 highlight box moves 125 pixels per slot, matching the slot
                // spacing.
                gfx.drawRect(centerX - 100, baseY + 10 + (saveSlot * 125), 200, 100);
                // A visible message box is drawn last so it covers the slots.
                if (Drawing.messageVisible) {
                    Drawing.drawMessage(gfx, 120, 160);
                    return;
                }
                break;
            case 3:
                gfx.setFont(HelpTexts.font);
                slideOut();
                // Volume changes one step per painted frame within 0 to 100; reaching 0 stops the
                // player.
                if (decreasing) {
                    if (Gauge.volume > 0) {
                        Gauge.volume--;
                        Gauge.player.applyVolume();
                        if (Gauge.volume == 0) {
                            Gauge.player.stop();
                        }
                    }
                } else if (increasing && Gauge.volume < 100) {
                    // Leaving 0 must reload and start the current track, because the player was
                    // stopped at 0.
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

               gfx.drawImage(settingImage, centerX - 72, baseY + 100 - 3 + 20, 20);
               Drawing.drawCursor(gfx, centerX + 12, baseY + 100 + 3 + 20, 95);
               // The clip reveals only a share of the slider: volume 50 gives 79 * 50 / 100 = 39
               // pixels.
               gfx.setClip(centerX - 28, baseY + 100 - 5 + 20, 79 * Gauge.volume / 100, 25);
               gfx.drawImage(sliderImage, centerX + 12, baseY + 120 - 20 + 20, 17);
               // The clip is reset to the full 240 x 320 screen so the number and later frames are
               // not cut.
               gfx.setClip(0, 0, 240, 320);
               TextUtil.drawNumber(gfx, Drawing.numberImages, Drawing.numberImages[14], Gauge.volume, 120, baseY + 100 - 3 + 20, -1, false);
                break;
            case 4:
                gfx.setFont(HelpTexts.font);
                // baseY is moved down 20 before drawing; slideOut does not read it.
                baseY += 20;
                slideOut();
                gfx.setColor(0xFFFFFF);
                // Lines are shown only inside a 150 x 230 window, so scrolling hides them at its
                // edges.
                gfx.setClip(centerX - 75, baseY - 15, 150, 230);

                for (int line = 0; line < helpLines.length; line++) {
                    gfx.drawString(helpLines[line], centerX, baseY + 200 + scrollOffset + (HelpTexts.fontHeight + 2) * line, 17);
                }

                // Each frame moves the text up 1 pixel, or 6 with scrollUpHeld; scrollDownHeld
                // adds 5, for a net 4 down.
                if (scrollUpHeld) {
                    scrollOffset -= 5;
                } else {
                    scrollOffset--;
                }

                if (scrollDownHeld) {
                    scrollOffset += 5;
                    // Scrolling down past the start jumps to the end limit, so the text loops both
                    // ways.
                    if (scrollOffset >= 0) {
                        scrollOffset = -helpLines.length * (HelpTexts.fontHeight + 2) - 240;
                    }
                }

                // Limit example: 20 lines of fontHeight 12 give -20 * 14 - 240 = -520; the last
                // line is then at baseY - 54, above the window, and scrolling restarts at 0.
                if (scrollOffset < -helpLines.length * (HelpTexts.fontHeight + 2) - 240) {
                    scrollOffset = 0;
                }
                break;
            case 5:
                gfx.setFont(HelpTexts.font);
                baseY += 20;
                slideOut();
                gfx.setColor(0xFFFFFF);
                gfx.setClip(centerX - 75, baseY - 15, 150, 230);

                // Same scrolling as the help screen, over the wrapped info lines.
                for (int index = 0; index < infoLines.length; index++) {
                    gfx.drawString(infoLines[index], centerX, baseY + 200 + scrollOffset + (HelpTexts.fontHeight + 2) * index, 17);
                }

                if (scrollUpHeld) {
                    scrollOffset -= 5;
                } else {
                    scrollOffset--;
                }

                if (scrollDownHeld) {
                    scrollOffset += 5;
                    if (scrollOffset >= 0) {
                        scrollOffset = -infoLines.length * (HelpTexts.fontHeight + 2) - 240;
                    }
                }

                if (scrollOffset < -infoLines.length * (HelpTexts.fontHeight + 2) - 240) {
                    scrollOffset = 0;
                }
                break;
            case 6:
                slideOut();
                // The exit prompt is centered 100 pixels below baseY.
                gfx.drawImage(this.exitImage, this.centerX, this.baseY + 100, 17);
                break;
        }

    }

    public static void idle() {
    }

    // Moves title, panel, soft keys and frame back to the main menu layout; input is
    // re-enabled once every part has arrived.
    private void slideIn() {
        inputReady = false;
        // This check runs before this frame's moves, so inputReady turns true one frame after the
        // last part arrives. Here slideTitleDone and slidePanelDone being true mean those parts
        // are shown, while slideLeftDone, slideRightDone and slideSaveDone being true mean they
        // sit in the sub screen position.
        if (slidePanelDone && !slideLeftDone && !slideRightDone && !slideSaveDone && slideTitleDone) {
            inputReady = true;
        }

        // Title grows 20 pixels a frame until it is fully shown.
        if (!slideTitleDone) {
            offsetTitle += 20;
            if (offsetTitle >= titleImage.getHeight()) {
                offsetTitle = titleImage.getHeight();
                slideTitleDone = true;
            }
        }

        // Panel rises 20 pixels a frame up to its height + 5.
        if (!slidePanelDone) {
            offsetPanel += 20;
            if (offsetPanel >= panelImage.getHeight() + 5) {
                offsetPanel = panelImage.getHeight() + 5;
                slidePanelDone = true;
            }
        }

        // Soft keys withdraw 5 pixels a frame to 0, off screen.
        if (slideLeftDone) {
            leftSlide -= 5;
            if (leftSlide <= 0) {
                leftSlide = 0;
                slideLeftDone = false;
            }
        }

        if (slideRightDone) {
            rightSlide -= 5;
            if (rightSlide <= 0) {
                rightSlide = 0;
                slideRightDone = false;
            }
        }

        // Frame rises 30 pixels a frame, so from 300 it takes 10 frames.
        if (slideSaveDone) {
            offsetSave -= 30;
            if (offsetSave <= 0) {
                offsetSave = 0;
                slideSaveDone = false;
            }
        }
    }

    // Moves the menu parts out of the way for a sub screen; input is re-enabled once
    // every part has arrived.
    private void slideOut() {
        inputReady = false;
        // The same one-frame lag as slideIn, for the opposite end positions.
        if (slideSaveDone && slideLeftDone && !slidePanelDone && slideRightDone && !slideTitleDone) {
            inputReady = true;
        }

        // Title withdraws 20 pixels a frame to 0.
        if (slideTitleDone) {
            offsetTitle -= 20;
            if (offsetTitle <= 0) {
                offsetTitle = 0;
                slideTitleDone = false;
            }
        }

        // Frame drops 30 pixels a frame to 300.
        if (!slideSaveDone) {
            offsetSave += 30;
            if (offsetSave >= 300) {
                offsetSave = 300;
                slideSaveDone = true;
            }
        }

        // In the volume, help and info states the left keys are marked done without moving, so
        // they stay hidden; only the save and exit screens slide them in.
        if (menuState == 5 || menuState == 4 || menuState == 3) {
            slideLeftDone = true;
        }

        if (!slideLeftDone) {
            leftSlide += 5;
            if (leftSlide >= Drawing.softKeyImages[2].getWidth()) {
                leftSlide = Drawing.softKeyImages[2].getWidth();
                slideLeftDone = true;
            }
        }

        if (!slideRightDone) {
            rightSlide += 5;
            // Uses '>' so rightSlide can sit at the width for a frame before one more step clamps
            // it and marks it done.
            if (rightSlide > Drawing.softKeyImages[2].getWidth()) {
                rightSlide = Drawing.softKeyImages[2].getWidth();
                slideRightDone = true;
            }
        }

        // Panel drops 30 pixels a frame to 0, below the screen.
        if (slidePanelDone) {
            offsetPanel -= 30;
            if (offsetPanel <= 0) {
                offsetPanel = 0;
                slidePanelDone = false;
            }
        }

    }
}
