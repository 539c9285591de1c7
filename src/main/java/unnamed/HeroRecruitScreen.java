/*
 * Runs a hero recruitment screen for six heroes: the player cycles the selection left and right,
 * sees the hero's stats, four skills, a scrolling description or recruit price, and can buy an
 * unrecruited hero with gold. Key presses change mode, selectedIndex and confirmingTraining, and
 * render draws whatever those fields show on the next frame. Hero level, experience and recruited
 * flag live in the shared Drawing.heroStats rows, together with gold and cached skill icons.
 * loadImages must run before render, and each exit path calls releaseImages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HeroRecruitScreen {

	/**
	 * scrollX moves the skill text sideways and scrollY moves the description upward; both advance
	 * in render and return to 0 when the selection changes.
	 */
	private int scrollX, scrollY;
	/**
	 * 1 means browsing heroes, 2 means the recruit confirmation dialog is open.
	 */
	private int mode=1;
	/**
	 * Indexed by hero; hero 0 costs nothing, matching resetHeroStates recruiting it by default.
	 */
	private int[] recruitCosts;
	/**
	 * One entry per hero, in selectedIndex order; loadDescription wraps the chosen entry into
	 * wrappedText.
	 */
	private static String[] heroDescriptions = {"字玄德，涿郡涿县人,汉景帝子中山靖王刘胜后代，有高祖之风，英雄之器。蜀汉昭烈皇帝。",
		    "关羽本字长生，后改云长，河东解人。东汉名将，刘备起兵时，关羽跟随刘备，忠心不二，深受刘备信任。刘备、诸葛亮等入蜀，关羽镇守荆州，刘备夺取汉中后，关羽乘势北伐曹魏，曾水淹七军、擒于禁、斩庞德、威震华夏，吓得曹操差点迁都躲避，但是东吴偷袭荆州，关羽兵败被害。",
		    "字孟起，扶风茂陵人。三国时期蜀汉名将。刘备入蜀后马超投奔刘备，并为刘备作前驱，进入成都。刘备称汉中王后拜马超为左将军，假节；刘备称帝，又进马超为骠骑将军，领凉州牧，封斄乡侯，马超病逝，终年47岁。",
		    "字益德，涿郡涿县人，。三国时期蜀汉的重要将领,是三国演义中桃园结义的老三，五虎大将中第二位。曾在虎牢关与关羽、刘备一起迎战吕布。长坂坡当阳桥头上一声吼，吓退曹操五千精骑，入川义释严颜，分定州县，率精兵万多人，败张郃大军，刘备称王后，拜为右将军，称帝后，拜为车骑将军，封西乡侯。",
		    "蜀汉名将，字文长。初随刘备作战，智勇双全，勇冠三军，深得刘备信任，魏延为人孤高，深明大义，多立战功，在后期尤其为诸葛亮所倚重。但因功高震主，引起诸葛亮猜忌与不满",
		    "字子龙，常山真定人，三国时期蜀汉名将。追随刘备，功绩卓著，有勇有谋，善始善终，，追谥为顺平侯。后主追谥赵云为顺平侯。赵云有两个儿子，长子赵统承继爵位，次子赵广在沓中追随姜维时战死。"};
	private String[][] skillInfo;
	/**
	 * Always kept in 0..5 by the wrap-around in onKeyPressed; loadImages resets it to 0.
	 */
	public static int selectedIndex;
	private Image background;
	/**
	 * heroLabelImages has a seventh slot, index 6, which render draws for any hero not yet
	 * recruited.
	 */
	private Image[] heroImages, heroLabelImages;
	private Image[] barImages;
	/**
	 * Lines of the current hero's description, drawn by render; stays null until loadDescription
	 * first runs.
	 */
	private static String[] wrappedText = null;
	/**
	 * Set by the first select press on stage 0; while true, render shows only the training prompt.
	 */
	private boolean confirmingTraining;
	/**
	 * 载入图片信息
	 */
	public final void loadImages() {
		selectedIndex = 0;
		confirmingTraining = false;
		if (background == null) {
			background = ChestManager.loadImage("/gk/gk_6.png");
		} 
		new HeroData();
		heroImages = new Image[6];
		heroLabelImages = new Image[7];
		for (int i = 0; i < heroImages.length; i++) {
			heroImages[i] = ChestManager.loadImage("/hoer/hn_" + i + ".png");
			heroLabelImages[i] = ChestManager.loadImage("/hoer/tx_" + i + ".png");
		}
		// The second loop covers all seven label slots, including tx_6, which the first loop does
		// not reach.
		for (int i = 0; i < heroLabelImages.length; i++) {
			heroLabelImages[i] = ChestManager.loadImage("/hoer/tx_" + i + ".png");
		}
		// Wraps hero 0's text so wrappedText matches the reset selectedIndex before the first
		// render.
		loadDescription(0);
		barImages = new Image[5];
		for (int i = 0; i < barImages.length; i++) {
			barImages[i] = ChestManager.loadImage("/tiao/t_" + i + ".png");
		}
	}
	/**
	 * 卸载所有图片
	 */
	private void releaseImages() {
		for (int i = 0; i < heroImages.length; i++) {
			heroImages[i] = null;
			heroLabelImages[i] = null;
		}
		heroImages = null;
		heroLabelImages = null;
		background = null;
		barImages = null;
	}
	/**
	 * 初始化招募费用与技能信息
	 */
	public HeroRecruitScreen() {
		recruitCosts = new int[]{0, 2000, 2000, 2000, 2500, 3000};
		 // Four rows per hero, each {name, description}, so hero h uses rows h*4 to h*4+3 and six
		 // heroes need all 24.
		 skillInfo = new String[][]{
				{"鼓舞士气"," 提升我方所有部队攻击力。"},
				{"万箭齐发","全军齐射所有敌人造成一定打击。"},
				{"万马奔腾","提升我方周围部队敏捷。"},
				{"视死如归","提升我方所有部队攻击力与爆击率。"},
				{"恐吓","造成周围敌人移动速度减低。"},
				{"骑兵突袭","使骑兵军团对所有敌人进行突杀。"},
				{"狂爆力量","提升英雄的攻击力与敏捷。"},
				{"战神护体","\t身体四周产生一圈火焰灼烧身边的敌人。"},
				{"愤怒","提升英雄的攻击力。"},
				{"威风凛凛","造成周围的敌人定身状态。"},
				{"霸气十足","提升我方所有部队爆击率。"},
				{"战神之力","\t提升英雄的攻击力，敏捷，爆击率。"},
				{"剥夺","提升打死敌人获得铜钱的数量。"},
				{"陷阱","在原地布置一个陷阱等待敌人。"},
				{"贪婪","提升获得元宝的获得率。"},
	    		{"将军威严","\t减少沦陷值。"},
	    		{"反间之计","造成周围的敌人定身状态。"},
	    		{"防患未然","\t制造栅栏将道路封堵。"},
	    		{"毒计","造成所有的敌人中毒状态。"},
	    		{"狂野","使我方所有兵种攻击力增加。"},
	    		{"火攻之计","使用火焰对所有敌人进行焚烧。"},
	    		{"飓风之计","使用狂风对所有敌人进行吹卷。"},
	    		{"晴天霹雳","使用落雷对周围敌人进行闪劈。"},
	    		{"四面火海","制造出一个火墙来燃烧敌人。"}
			};
	}
	/**
	 * 按键处理
	 */
	public final void onKeyPressed(int key) {
		// 53, 54, 52, 50 and 56 are the codes of digit keys 5, 6, 4, 2 and 8, handled alongside
		// the matching negative codes.
		switch (mode) {
		case 1:
			switch (key) {
			case -6:
			case -5:
			case 53:
				// A recruited hero leads straight into a stage; an unrecruited one falls through
				// to the recruit dialog below.
				if (Drawing.heroStats[selectedIndex][3] == 1) {
					if (StageSelect.selectedStage == 0) {
						// When StageSelect.selectedStage is 0, the first press only raises the training
						// prompt, which render then draws full screen. The second press acts on
						// it.
						if (!confirmingTraining) {
							confirmingTraining = true;
							return;
						} else if (confirmingTraining) {
							Navigator.navigate(3, -1);
							confirmingTraining = false;
							releaseImages();
							return;
						}
						break;
					} else {
						// A StageSelect.selectedStage that divides by 3 maps to navigate(1, value/3+1), so 6
						// gives navigate(1, 3). Any other value, such as 4, is passed straight to
						// navigate(3, 4).
						if (StageSelect.selectedStage % 3 == 0) {
							Navigator.navigate(1, StageSelect.selectedStage/3+1);
						} else {
							Navigator.navigate(3, StageSelect.selectedStage);
						}
						releaseImages();
						return;
					}
				}
				mode = 2;
				Drawing.showMessage(0, false, "是否确认招募?", -1);
				break;
			case -4: // right
			case 54:
				// Wraps past the last hero, so pressing right on 5 gives 0.
				selectedIndex++;
				if (selectedIndex > 5) {
					selectedIndex = 0;
				}
				loadDescription(selectedIndex);
				scrollX = 0;
				scrollY = 0;
				break;
			case -1: // up
			case 50:
				 
				break;
			case -2:
			case 56:
			 
				break;
			case -3: // left
			case 52:
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 5;
				}
				loadDescription(selectedIndex);
				scrollX = 0;
				scrollY = 0;
				break;
			case -7:
				// When the training prompt is up this key answers its right-hand option instead of
				// leaving the screen.
				if (!confirmingTraining) {
					Game.instance.leaveState();
					Game.state = 0;
					releaseImages();
					return;
				} else  {

					confirmingTraining = false;
					Navigator.navigate(1, 1);
					releaseImages();
				}
				break;
			default:
				break;
			}
			break;

		case 2: // confirm to recruit
			switch (key) {
			case -6:
			case -5:
			case 53:
				// Example: with 2500 gold, hero 1 (cost 2000) is recruited and 500 remains; with
				// 1500 gold nothing changes. Either way the dialog closes.
				if (Drawing.gold>=recruitCosts[selectedIndex]) {
					Drawing.heroStats[selectedIndex][3] = 1;
					Drawing.gold-=recruitCosts[selectedIndex];
					Drawing.showMessage(30, true, "招募成功!", -1);
				} else {
					Drawing.showMessage(30, true, "金币不足", 0);
				}
				mode = 1;
				break;
			case -7:
				mode = 1;
				break;
			default:
				break;
			}
			break;
		}
	}
	/**
	 * 渲染画面
	 */
	public final void render(Graphics g) {
		g.setFont(HelpTexts.font);
		g.setColor(0);
		// Clears the whole 240x320 screen first, since the training prompt and the normal view
		// both draw over black.
		g.fillRect(0, 0, 240, 320);
		if (confirmingTraining) {
			g.setColor(0xffffff);
			g.drawString("是否进入训练关卡?", 120, 140, Graphics.HCENTER | Graphics.TOP);
			g.drawString("是", 5, 320, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("否", 235, 320, Graphics.BOTTOM | Graphics.RIGHT);
			return;
		}
		g.setColor(0xffffff);
		g.setFont(HelpTexts.font);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		Drawing.drawCursor(g, 53, 115, 50);
		// Five stat rows spaced 16 pixels apart from y 48; row 0 has no bar image, so bars start
		// at index 1.
		for(int i = 0; i < 5; i++) {
			if (i > 0) {
				g.drawImage(barImages[i], 135, 51 + (i << 4), Graphics.TOP | Graphics.LEFT);
			}
			switch(i) {
			case 0:
				TextUtil.drawNumber(g, Drawing.numberImages, Drawing.heroStats[selectedIndex][1], 180, 48 + (i << 4), false);
				break;
			case 1:
				// levelExp is read at level-1, so a level below 1 would index out of range;
				// resetHeroStates starts every hero at 1.
				TextUtil.drawProgress(g, Drawing.numberImages, Drawing.numberImages[13], Drawing.heroStats[selectedIndex][2], HeroData.levelExp[Drawing.heroStats[selectedIndex][1]-1], 170, 48 + (i << 4));
				break;
			case 2:
				// Grows 20 per level, e.g. a base of 100 at level 3 shows 160.
				TextUtil.drawNumber(g, Drawing.numberImages, HeroData.baseStats[selectedIndex][1] + (Drawing.heroStats[selectedIndex][1])*20, 185, 
						 48 + (i << 4), false);
				break;
			case 3:
				TextUtil.drawNumber(g, Drawing.numberImages, HeroData.baseStats[selectedIndex][2], 180, 
						 48 + (i << 4), false);
				break;
			case 4:
				TextUtil.drawNumber(g, Drawing.numberImages, Drawing.numberImages[14], HeroData.baseStats[selectedIndex][3],180, 
						 48 + (i << 4), 0, false);
				break;
			}
		}
		g.drawImage(heroImages[selectedIndex], 42, 111, Graphics.TOP | Graphics.LEFT);
		if( Drawing.heroStats[selectedIndex][3] == 1 ){
			g.drawImage( heroLabelImages[selectedIndex], 20, 45, Graphics.TOP | Graphics.LEFT );
		} else {
			g.drawImage( heroLabelImages[6], 20, 45, Graphics.TOP | Graphics.LEFT );
		}
		drawSkills(g, selectedIndex);
		// The skill text is drawn at 240 - scrollX, so it slides left one pixel per frame and
		// restarts after 240 frames.
		scrollX += 1;
		if(scrollX >= 240){
			scrollX = 0;
		}
		
		// Confines the description or price to its box under the skill list.
		g.setClip(15, 230, 215, 45);
		if( Drawing.heroStats[selectedIndex][3]  != 0 ){
			for( int i = 0; i < wrappedText.length; i++ ){
				g.drawString(wrappedText[i], 
					19, 270 + (i * HelpTexts.fontHeight + 2) - scrollY, Graphics.TOP | Graphics.LEFT);
			}
			// Example: with 5 lines and a font height of 14 the limit is 7*16-26 = 86; past it
			// scrollY jumps to -30 so the text re-enters from below.
			if (scrollY++ > (wrappedText.length+2)*(HelpTexts.fontHeight + 2) - 26) {
				scrollY = -30;
			}
		} else {
			TextUtil.drawAmount(g, Drawing.numberImages, Drawing.iconImages[4], recruitCosts[selectedIndex], 120, 245);
		}
		// Restores the full clip so the gold total and soft keys are not cut off.
		g.setClip(0, 0, 240, 320);
		TextUtil.drawAmount(g, Drawing.numberImages, Drawing.iconImages[4], Drawing.gold, 130, 310);
		if (Drawing.heroStats[selectedIndex][3] == 1) {
			g.drawImage(Drawing.softKeyImages[4], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Drawing.softKeyImages[0], 3, 320, Graphics.BOTTOM | Graphics.LEFT);
		} else {
			g.drawImage(Drawing.softKeyImages[4], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(Drawing.softKeyImages[3], 3, 320, Graphics.BOTTOM | Graphics.LEFT);
		}
		g.drawImage(Drawing.softKeyImages[2], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(Drawing.softKeyImages[1], 237, 320, Graphics.BOTTOM | Graphics.RIGHT);
		// The dialog and message are drawn last so they sit above the rest of the screen.
		switch (mode) {
		case 2: // confirm dialog
			Drawing.drawConfirm(g, 120, 160);
			break;
		}
		if (Drawing.messageVisible) { 
			Drawing.drawMessage(g, 120, 160);
		}
	}
	/**
	 * 绘制技能列表，已招募英雄只显示已开启的技能
	 */
	private void drawSkills(Graphics g, int index) {
		g.setFont(HelpTexts.font);
		// Example of the unlock rule i <= level/5: levels 1 to 4 show skill 0 only, level 5 shows
		// skills 0 and 1, level 15 shows all four. Unrecruited heroes preview all four.
		if (Drawing.heroStats[index][3] == 1) {
			for (int i = 0; i < 4; i++) {
				if (i <= Drawing.heroStats[index][1] / 5) {
					// Skills are stored four per hero at selectedIndex*4 + i, so six heroes need
					// the 24 skillInfo rows. Icons load on first use and stay cached in
					// Drawing.skillIcons.
					if (Drawing.skillIcons[(selectedIndex << 2) + i] == null) {
						Drawing.skillIcons[(selectedIndex << 2) + i] = ChestManager.loadImage("/jineng/j_" + ((selectedIndex << 2) + i) + ".png");
					}
					g.drawImage(Drawing.skillIcons[(selectedIndex << 2) + i], 21, 127 + i * 25, Graphics.TOP | Graphics.LEFT);
					g.drawString(skillInfo[(selectedIndex << 2) + i][0], 82, 128 + i * 25, Graphics.HCENTER | Graphics.TOP);
					// Clips to a 99x22 box so the sliding description stays inside its slot; the
					// clip is reset right after.
					g.setClip(122, 125 + i * 25, 99, 22);
					g.drawString(skillInfo[(selectedIndex << 2) + i][1], 240 - scrollX, 128 + i * 25, Graphics.HCENTER | Graphics.TOP);
					g.setClip(0, 0, 240, 320);
				} else {
					g.drawImage(Drawing.lockedSkillImage, 20, 126 + i * 25, Graphics.TOP | Graphics.LEFT);
					g.drawString("未开启", 80, 128 + i * 25, Graphics.HCENTER | Graphics.TOP);
				}
			}
		} else if (Drawing.heroStats[index][3] == 0) {
			for (int i = 0; i < 4; i++) {
				if (Drawing.skillIcons[(selectedIndex << 2) + i] == null) {
					Drawing.skillIcons[(selectedIndex << 2) + i] = ChestManager.loadImage("/jineng/j_" + ((selectedIndex << 2) + i) + ".png");
				}
				g.drawImage(Drawing.skillIcons[(selectedIndex << 2) + i], 21, 127 + i * 25, Graphics.TOP | Graphics.LEFT);
				g.drawString(skillInfo[(selectedIndex << 2) + i][0], 82, 128 + i * 25, Graphics.HCENTER | Graphics.TOP);
				g.setClip(122, 125 + i * 25, 99, 22);
				g.drawString(skillInfo[(selectedIndex << 2) + i][1], 240 - scrollX, 128 + i * 25, Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, 0, 240, 320);
			}
		}
	}
	/**
	 * 加载英雄描述
	 */
	private static void loadDescription(int index) {
		// Replaces the shared wrappedText that render reads for the description.
		wrappedText = TextUtil.wrapText(HelpTexts.font, heroDescriptions[index],
			'@', 210);
	}

	public static void onResume() {	}

	public static void onPause() {	}
	/**
	 * 重设英雄状态
	 */
	public static void resetHeroStates() {
		// Every hero returns to level 1, zero experience and not recruited, then hero 0 is marked
		// recruited again.
		for (int i = 0; i < Drawing.heroStats.length; i++) {
			Drawing.heroStats[i][1] = 1; // 等级
			Drawing.heroStats[i][2] = 0; // 经验
			Drawing.heroStats[i][3] = 0; // 状态
		}
		Drawing.heroStats[0][3] = 1; // 第一个英雄默认招募
	}
}
