/*
 * Runs an in-game shop where the player browses 30 upgrades laid out in 15 rows of two, buys them
 * with gold, and later reads the purchases back as bonuses. open loads the icons and effect
 * sprite, onKey moves a cursor through a three-row window and switches between a browsing state
 * and a confirm state, and paint draws the grid, the selected item's name, price and a scrolling
 * description each frame. The static purchased table is shared by every instance and outlives the
 * screen, so the bonus methods can read it at any time and resetPurchases clears it. An item's
 * flat index is (row + scrollIndex) * 2 + col, used for names, descriptions and icons.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen 
{

    /**
     * The screen is in one of two states; in STATE_CONFIRM a buy prompt is open, and the fire and
     * -7 keys answer it instead of moving the cursor.
     */
    private static final int STATE_NORMAL   = 1;
    private static final int STATE_CONFIRM  = 2;

    private int state = STATE_NORMAL;
    /**
     * Loaded lazily in open and set to null on exit; slots 0 to 29 are item icons, 30 is the
     * backdrop and 31 is drawn over bought items.
     */
    private Image[] itemImages;

    /**
     * Column of the cursor, 0 or 1.
     */
    private int selectedCol;      
    /**
     * Cursor row inside the visible window, kept between 0 and 2; the table row is selectedRow +
     * scrollIndex.
     */
    private int selectedRow;      
    /**
     * Vertical pixel shift of the description text; it starts at 0, drops by one per paint and
     * goes back to 0 whenever the selection changes.
     */
    private int scrollOffset;     
    /**
     * Table row shown at the top of the window, 0 to 12, so the lowest visible row is at most 12 +
     * 2 = 14, the last of the 15 rows.
     */
    private int scrollIndex;      
    /**
     * Set after a successful buy; paint plays the sprite once and then clears it.
     */
    private boolean playEffect;
    private AnimatedSprite sprite;

    // Word-wrapped description lines of the selected item
    private String[] descLines = null;

    /* ---- Item prices [15][2] ---- */
    private int[][] itemPrices =
    {
        { 100, 500 },
        { 1500, 100 },
        { 300, 500 },
        { 150, 400 },
        { 500, 800 },
        { 1000, 1000 },
        { 1000, 1000 },
        { 300, 200 },
        { 500, 400 },
        { 200, 500 },
        { 400, 200 },
        { 500, 400 },
        { 200, 500 },
        { 400, 200 },
        { 500, 400 }
    };

    /* ---- Purchase state ---- */
    public static int purchased[][] = new int[][]
    {
            new int[2], new int[2], new int[2], new int[2],
            new int[2], new int[2], new int[2], new int[2],
            new int[2], new int[2], new int[2], new int[2],
            new int[2], new int[2], new int[2]
    };

    /**
     * Resets all purchase flags to 0.
     */
    public static void resetPurchases()
    {
        // Clearing in place keeps the same arrays, so code holding purchased or one of its rows
        // sees the reset.
        for (int i = 0; i < purchased.length; i++)
        {
            for (int j = 0; j < purchased[i].length; j++)
            {
                purchased[i][j] = 0;
            }
        }
    }

    /**
     * Last computed parts of the kill and gold bonuses, overwritten on every call of the compute
     * methods.
     */
    private int bonus1;
    private int bonus2;
    private int bonus3;
    private int bonus4;
    private int bonus5;
    private int bonus6;
    private int bonus7;

    /**
     * Row i holds item i's name and description; the 30 rows match the 15 x 2 purchase cells, so
     * index row * 2 + col stays in range for row up to 14.
     */
    private String[][] itemNames =
    {
        { "护栏", "沦陷值增加5" },
        { "城墙", "沦陷值增加10" },
        { "建筑学", "沦陷值增加15" },
        { "司马法", "提升打死敌人获得资源的数量10%。" },
        { "老子", "提升打死敌人获得资源的数量15%。" },
        { "论语", "提升打死敌人获得资源的数量20%。" },
        { "耕种", "提升获得金币的获得率5%。" },
        { "效率学", "提升获得金币的获得率10%。" },
        { "通商", "提升获得金币的获得率15%。" },
        { "经济学", "提升获得金币的获得率20%。" },
        { "雷霆击", "刀兵类攻击僵尸时有20%几率打出定身状态。（仅限于三级兵种）" },
        { "枪刺", "枪兵类攻击僵尸时有10%几率打出四倍伤害。（仅限于三级兵种）" },
        { "猛毒箭", "弓兵类攻击僵尸时有20%几率射出毒箭。（仅限于三级兵种）" },
        { "石尸术", "谋士类攻击僵尸时有10%几率石化僵尸。（仅限于三级兵种）（对僵尸英雄无效）" },
        { "咆哮", "战鼓类支援友军时附加提升5%暴击率。（仅限于三级兵种）" },
        { "刚盾", "刀兵类生命力永久提升30%。" },
        { "连环刀", "刀兵类攻击力永久提升20%。" },
        { "刀术", "刀兵类爆击率永久提升10%。" },
        { "护腕", "枪兵类生命力永久提升20%。" },
        { "红缨枪", "枪兵类攻击力永久提升20%。" },
        { "枪术", "枪兵类爆击率永久提升10%。" },
        { "头盔", "弓兵类生命力永久提升10%。" },
        { "硬弓", "弓兵类攻击力永久提升25%。" },
        { "弓术", "弓兵类爆击率永久提升5%。" },
        { "绸缎", "谋士类生命力永久提升10%。" },
        { "白羽扇", "谋士类攻击力永久提升20%。" },
        { "谋术", "谋士类爆击率永久提升10%。" },
        { "胸甲", "战鼓类生命力永久提升20%。" },
        { "双雷鼓", "战鼓类支援效果永久增加40%。" },
        { "鼓术", "战鼓类支援效果永久增加50%。" }
    };

    /*--- Open ---*/

    public final void open()
    {
        // Selection fields are not reset, so the shop reopens on the item last viewed.
        state = STATE_NORMAL;

        // Images survive between opens unless the exit key nulled them.
        if (itemImages == null)
        {
            itemImages = new Image[32];
            for (int i = 0; i < itemImages.length; i++)
            {
                itemImages[i] = ChestManager.loadImage("/shop/sp_" + i + ".png");
            }
        }

        // A fresh effect sprite on each open starts from its first frame.
        sprite = new AnimatedSprite("/bxiang/b_0.sprite", "/bxiang/b_0.png");
        // Needed because descLines starts null and paint loops over it.
        loadDescription((selectedRow + scrollIndex) * 2 + selectedCol);
        playEffect = false;
    }

    /*--- Key handling ---*/

    public final void onKey(int key)
    {
        switch (state)
        {
            case STATE_NORMAL:
                // Keys 50, 56, 52, 54 and 53 are the keypad digits 2, 8, 4, 6 and 5, paired with
                // negative device codes for the same actions.
                switch (key)
                {
                    case -7:
                        state = STATE_NORMAL;
                        // Leaves the shop through Game; the images freed below are reloaded by the
                        // next open.
                        Game.instance.leaveState();
                        Game.state = -1;
                        // Free the shop images and the purchase effect sprite
                        for (int i = 0; i < itemImages.length; i++)
                        {
                            itemImages[i] = null;
                        }
                        itemImages = null;
                        sprite = null;
                        break;

                    case -1:
                    case 50:
                        // UP
                        if (scrollIndex > 0)
                        {
                            // While the window is scrolled, UP scrolls it back first, even when
                            // the cursor is below the top row; only at scrollIndex 0 does the
                            // cursor itself move. Example: row 2, scrollIndex 3 becomes row 2,
                            // scrollIndex 2.
                            scrollIndex--;
                        }
                        else
                        {
                            selectedRow--;
                            if (selectedRow <= 0)
                            {
                                selectedRow = 0;
                            }
                        }
                        // Every move restarts the description below its box and rewraps it for the
                        // new item.
                        scrollOffset = 0;
                        loadDescription((selectedRow + scrollIndex) * 2 + selectedCol);
                        break;

                    case -2:
                    case 56:
                        // DOWN
                        if (selectedRow < 2)
                        {
                            // DOWN moves the cursor first; once it sits on row 2 the window
                            // scrolls instead, stopping at scrollIndex 12 so table row 14 is the
                            // last reachable.
                            selectedRow++;
                        }
                        else
                        {
                            scrollIndex++;
                            if (scrollIndex > 12)
                            {
                                scrollIndex = 12;
                            }
                        }
                        scrollOffset = 0;
                        loadDescription((selectedRow + scrollIndex) * 2 + selectedCol);
                        break;

                    case -3:
                    case 52:
                        // LEFT (toggle column)
                        if (selectedCol == 0)
                        {
                            // LEFT and RIGHT both flip between the two columns, so either key
                            // reaches the other item in the row.
                            selectedCol = 1;
                        }
                        else
                        {
                            selectedCol = 0;
                        }
                        scrollOffset = 0;
                        loadDescription((selectedRow + scrollIndex) * 2 + selectedCol);
                        break;

                    case -4:
                    case 54:
                        // RIGHT (toggle column)
                        if (selectedCol == 1)
                        {
                            selectedCol = 0;
                        }
                        else
                        {
                            selectedCol = 1;
                        }
                        scrollOffset = 0;
                        loadDescription((selectedRow + scrollIndex) * 2 + selectedCol);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        // FIRE (buy)
                        if (purchased[selectedRow + scrollIndex][selectedCol] == 1)
                        {
                            // A bought item only shows a message and returns, never entering the
                            // confirm state.
                            Drawing.showMessage(30, true, "已购买!", -1);
                            return;
                        }
                        Drawing.showMessage(0, false, "是否确认购买?", -1);
                        // The prompt is only drawn here; the answer arrives with the next key
                        // press, handled under STATE_CONFIRM.
                        state = STATE_CONFIRM;
                        break;

                    default:
                        break;
                }
                break;

            case STATE_CONFIRM:
                switch (key)
                {
                    case -7:
                        // Cancelling charges nothing and changes no flag.
                        state = STATE_NORMAL;
                        break;

                    case -6:
                    case -5:
                    case 53:
                        // Confirm purchase
                        if (itemPrices[selectedRow + scrollIndex][selectedCol] > Drawing.gold
                                && purchased[selectedRow + scrollIndex][selectedCol] == 0)
                        {
                            // Reached when the price is above gold, so a price equal to gold is
                            // allowed; no flag or gold changes here.
                            Drawing.showMessage(30, true, "金币不足", 0);
                        }
                        else
                        {
                            if (purchased[selectedRow + scrollIndex][selectedCol] == 0)
                            {
                                // Marks and charges together. Example: with 120 gold, item 0 at
                                // price 100 is bought and 20 gold is left.
                                purchased[selectedRow + scrollIndex][selectedCol] = 1;
                                Drawing.gold -= itemPrices[selectedRow + scrollIndex][selectedCol];
                            }
                            state = STATE_NORMAL;
                            // The break leaves the inner switch with the state already normal and
                            // playEffect set; the lines after this block run only in the
                            // not-enough-gold case.
                            playEffect = true;
                            break;
                        }
                        state = STATE_NORMAL;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    public static void reset()
    {
    }

    /*--- Rendering ---*/

    public final void paint(Graphics g)
    {
        // Anchor 20 used below is TOP|LEFT and 17 is TOP|HCENTER in MIDP Graphics, so the item
        // name is centred on x 190.
        g.setColor(0xffffff);
        g.setFont(HelpTexts.font);

        // Background image (index 30 of item images)
        g.drawImage(itemImages[30], 0, 0, 20);

        // Item name
        g.drawString(itemNames[(selectedRow + scrollIndex) * 2 + selectedCol][0], 190, 80, 17);

        // Price
        TextUtil.drawAmount(g, Drawing.numberImages, Drawing.iconImages[4],
                itemPrices[selectedRow + scrollIndex][selectedCol], 197, 105);

        // Scroll position indicator
        g.fillRect(143, 103 + (selectedRow + scrollIndex) * 5 - 15, 4, 13);

        // --- Scrolling description text ---
        g.setClip(157, 125, 70, 45); 
        // Lines start at y 185 - 15 = 170, the bottom edge of the 125 + 45 clip, so at
        // scrollOffset 0 the text is just hidden and rises into view one pixel per frame.
        final int descLeftX = 159;
        final int descTopY  = 185;

        // Line i is placed fontHeight + 2 pixels below line i - 1.
        for (int line = 0; line < descLines.length; line++)
        {
            g.drawString(descLines[line],
                    descLeftX,
                    descTopY + line * (HelpTexts.fontHeight + 2) + scrollOffset - 15,
                    20);
        }

        // Decrementing here ties the scroll speed to the paint rate.
        scrollOffset--;
        // Restart the scroll once all lines have passed the clip area
        if (scrollOffset < -(descLines.length * (HelpTexts.fontHeight + 2) + 45 + 10))
        {
            // Reset once the offset passes all lines plus the 45-pixel box and 10 more. Example:
            // fontHeight 12 and 3 lines give a limit of -(42 + 55) = -97, so after offset -98 the
            // text starts again below the box.
            scrollOffset = 0;
        }
        
        // Restores the full 240 x 320 clip for the rest of the frame.
        g.setClip(0, 0, 240, 320);

        // --- Item grid (3 visible rows x 2 cols) ---
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 2; col++)
            {
                // Rows here are table rows row + scrollIndex, and a bought cell shows image 31
                // instead of its icon. The cell origin is x 85 + col * 31, y 91 + row * 29, so row
                // 1 col 1 sits at (116, 120).
                if (purchased[row + scrollIndex][col] == 1)
                {
                    g.drawImage(itemImages[31],
                            88 + col * 31 - 3,
                            106 + row * 29 - 15,
                            20);
                }
                else
                {
                    g.drawImage(itemImages[(row + scrollIndex) * 2 + col],
                            88 + col * 31 - 3,
                            106 + row * 29 - 15,
                            20);
                }
            }
        }

        // Cursor sprite at current selection
        Drawing.cursorSprite.draw(g,
                88 + selectedCol * 31 + 11 - 3,
                106 + selectedRow * 29 + 11 - 15);
        // Advancing in paint animates the cursor once per frame.
        Drawing.cursorSprite.nextFrame();

        // Purchase effect animation
        if (playEffect)
        {
            // The effect is drawn at the current cursor cell, so moving during the animation moves
            // it too.
            sprite.draw(g,
                    88 + selectedCol * 31 + 11 - 3,
                    106 + selectedRow * 29 + 11 - 15);
            sprite.nextFrame();
            // Stops one frame before the reported count and rewinds to frame 0, so the next buy
            // plays from the start.
            if (sprite.getFrame() >= sprite.getFrameCount() - 1)
            {
                playEffect = false;
                sprite.setFrame(0);
            }
        }

        // Bottom bar UI
        g.drawImage(Drawing.softKeyImages[4], 0, 320, 36);
        // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
        g.drawImage(Drawing.softKeyImages[0], 3, 320, 36);
        g.drawImage(Drawing.softKeyImages[2], 240, 320, 40);
        g.drawImage(Drawing.softKeyImages[1], 237, 320, 40);

        // Dialog overlays
        if (Drawing.messageVisible)
        {
            // Drawn after the grid and before the gold amount and confirm prompt, which paint on
            // top of it.
            Drawing.drawMessage(g, 120, 160);
        }

        // Gold display
        TextUtil.drawAmount(g, Drawing.numberImages, Drawing.iconImages[4], Drawing.gold, 130, 310);

        switch (state)
        {
            case STATE_NORMAL:
            default:
                break;

            case STATE_CONFIRM:
                // Drawn last, so the confirm prompt sits above everything else.
                Drawing.drawConfirm(g, 120, 160);
                break;
        }
    }

    /*--- Bonus calculations ---*/

    /**
     * Raises the fall value by the purchased wall upgrades.
     */
    public final void applyWallBonus()
    {
        // Items 0, 1 and 2 add 5, 10 and 15, so all three give 30. Each call adds again, since
        // fallValue is not reset here.
        if (purchased[1][0] == 1) Drawing.fallValue += 15;
        if (purchased[0][1] == 1) Drawing.fallValue += 10;
        if (purchased[0][0] == 1) Drawing.fallValue += 5;
    }

    /**
     * Returns the extra resources for a kill granted by purchases.
     */
    public final int computeResourceBonus(UnitStats base)
    {
        // Integer division truncates: with killReward 55 and all three bought the result is 5 + 8
        // + 11 = 24. A bonus whose flag is 0 is 0.
        bonus1 = purchased[1][1] == 1 ? base.killReward * 10 / 100 : 0;
        bonus2 = purchased[2][0] == 1 ? base.killReward * 15 / 100 : 0;
        bonus3 = purchased[2][1] == 1 ? base.killReward * 20 / 100 : 0;
        // These are items 3, 4 and 5 in the flat order, held in purchased[1][1], [2][0] and
        // [2][1].
        return bonus1 + bonus2 + bonus3;
    }

    /**
     * Returns the extra gold granted by purchases.
     */
    public final int computeGoldBonus(UnitStats base)
    {
        // Items 6 to 9. With goldReward 100 and all four bought the result is 5 + 10 + 15 + 20 =
        // 50. A bonus whose flag is 0 is 0.
        bonus4 = purchased[3][0] == 1 ? base.goldReward * 5 / 100 : 0;
        bonus5 = purchased[3][1] == 1 ? base.goldReward * 10 / 100 : 0;
        bonus6 = purchased[4][0] == 1 ? base.goldReward * 15 / 100 : 0;
        bonus7 = purchased[4][1] == 1 ? base.goldReward * 20 / 100 : 0;
        // These read cells purchased[3][0] through [4][1].
        return bonus4 + bonus5 + bonus6 + bonus7;
    }

    /**
     * Wraps the description column of itemNames via TextUtil.wrapText with '@' and 70; the 70
     * matches the description clip width in paint. The result replaces descLines, which paint
     * reads every frame.
     */
    private void loadDescription(int descIndex)
    {
        descLines =
                TextUtil.wrapText(HelpTexts.font,
                        itemNames[descIndex][1],
                        '@', 70);
    }

    public static void release()
    {
    }
}
