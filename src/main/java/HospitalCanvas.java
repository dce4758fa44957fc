/*
 * Runs a hospital-doctor game on a MIDP canvas: a timed three-phase splash, a title menu, then a
 * map strip of rooms whose screens paint draws and keyPressed drives. screenState picks intro,
 * title or map, and subScreen picks the room, so each room is a draw method paired with a key
 * handler that share that room's fields and end by repainting. Player stats live in fields and are
 * written to RMS record stores after every change, next to lists of cured disease, emergency and
 * surgery ids that the home screen browses. Images load lazily into a few shared slots that
 * clearImages empties on room changes, and a background thread keeps a MIDI player in step with
 * the music flag.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HospitalCanvas extends Canvas{
	   /**
	    * Filled by loadAssets with two 18x38 frames cut side by side from door.png; drawMap uses
	    * frame 0 for the door under the map cursor and frame 1 for the room currently entered.
	    */
	   private Image[] doorImages; 	  // 门的图片，两张
	   /**
	    * Index equals the digit shown: loadAssets slices num.png into 4x7 glyphs and drawScore
	    * indexes this array with each decimal digit, so only 0..9 are valid indices.
	    */
	   private Image[] digitImages;       // 数字符号的图片，十张
	   /**
	    * Ten 13x16 tiles sliced from zm.png; tile i stands for position i+1 of the surgery or
	    * emergency step pool, and the same tile is copied into the plan row when that position is
	    * chosen.
	    */
	   private Image[] symbolImages;      // 字符号的图片
	   /**
	    * Two 13x20 marks sliced from m0.png; the exam list draws index 1 beside items that
	    * returned a finding and index 0 beside items that came back normal.
	    */
	   private Image[] markerImages;      // 标记的图片

	   /**
	    * Shared slot with several owners: the patient portrait, the doctor portrait /d<rank>.png,
	    * the title background menu.png, and the one-shot exam picture. Code that reads it lazily
	    * must expect a picture left by another screen, which is why clearImages and loadGame null
	    * it before screens change.
	    */
	   private Image patientImage;
	   /**
	    * Holds map1.png while in game and the splash pictures during the intro; the intro nulls it
	    * between phases so each phase loads its own file.
	    */
	   private Image backgroundImage;
	   /**
	    * panelImage, lowerImage, roomImage, objectImage and zoneImage are per-screen slots whose
	    * file depends on the room that fills them first: panelImage is m1.png in the clinic,
	    * s1.png in surgery and emergency, c1.png in the lounge and obd.png on the home screen.
	    * Another room reuses whatever is cached, so clearImages must run before the subScreen
	    * changes.
	    */
	   private Image panelImage;
	   private Image lowerImage;
	   private Image roomImage;
	   private Image objectImage;
	   private Image zoneImage;

	   /**
	    * Kept so the title menu's last item can call notifyDestroyed.
	    */
	   private CrazyHMIDlet midlet;

	   // 启动图片的控制变量
	   private boolean showIntro;                  // true 显示启动渲染，false 结束渲染
	   /**
	    * First splash phase; drawIntro clears it 2000 ms after the first frame.
	    */
	   private boolean showMonternet;              // 显示网络的标志
	   /**
	    * Second phase; cleared only after loadProgress reaches 100 and 2000 ms have passed since
	    * the first phase ended.
	    */
	   private boolean showCompanyLogo;            // 显示公司名称的标志
	   /**
	    * Third phase; cleared after 1000 ms, which also ends the intro and starts the music
	    * thread.
	    */
	   private boolean showGameLogo;               // 显示游戏名称的标志
	   private long lastTickTime;                  // 上一次计时的时间
	   private int splashFrame;                    // 启动渐入动画的帧数
	   /**
	    * Raised by 10 per loadAssets call through addProgress and capped at 100; the logo phase
	    * waits for 100 before it may end.
	    */
	   private int loadProgress;                   // 启动动画的进度
	   private boolean firstFrame;                 // 第一帧图片的标志
	   /**
	    * Starts at -1 and advances once per logo-phase paint; step 0 opens and seeds the record
	    * stores and step 1 slices the sprite sheets, so both finish before the title menu.
	    */
	   private int loadStep;                       // 加载模块的阶段

	   /**
	    * Value 0 is also accepted by paint and keyPressed and, like -1, draws nothing and ignores
	    * keys. drawIntro sets 1 when the splash ends, loadGame sets 2, and the -7 key or the map's
	    * last door set 1 again.
	    */
	   private int screenState;                    // -1 未初始化，1 标题菜单，2 游戏画面

	   /**
	    * Six title labels in titleSelection order (1-based); drawTitleMenu appends an on or off
	    * suffix to index 2, the music item.
	    */
	   private String[] menuItems;
	   private int titleSelection;                 // 大标题菜单的索引

	   private boolean musicOn;                    //背景音乐开关
	   /**
	    * Public so the music thread can replace it; the thread recreates the player whenever it
	    * finds it CLOSED or UNREALIZED.
	    */
	   public Player player;

	   /**
	    * 1 shows the help panel and 2 the about panel; drawTitleMenu draws the panel once and
	    * resets this to 0, so the next repaint caused by any key hides it.
	    */
	   private int infoPage;

	   //游戏性质
	   private int reputation;                     //形象值                   
	   private int experience;                     //医术值                           
	   /**
	    * Lowered by lounge treats and applyPenalty, both of which clamp it at 0; raised by 1000
	    * per cure.
	    */
	   private int money;
	   /**
	    * Saved as record 4 of crzayHDC and shown in the fourth score row.
	    */
	   private int cureCount;                      //治愈数量   
	   /**
	    * Saved as record 5 of crzayHDC; incremented by every failed clinic case, surgery or
	    * emergency.
	    */
	   private int mistakeCount;                   //误诊数量   
	   
	   //游戏部分变量
	   private String[] comfortLines;              //请客界面的内容
	   /**
	    * comfortLines and chatLines must each have at least five entries because drawLounge picks
	    * an index with a modulo of 5.
	    */
	   private String[] chatLines;                 //聊天界面的内容

	   /**
	    * 1 while the map door menu has focus (paired with menuState 1) and 2 inside a room;
	    * drawMap picks which door frame to draw from it.
	    */
	   private int panelMode;
	   /**
	    * Ids decoded from the record store of the selected home category; the list paint refills
	    * it every time, and handleMenuKey bounds recordIndex by its length, so it is only valid
	    * after a list paint.
	    */
	   private int[] recordIds;
	   
	   /**
	    * Door under the map cursor, 1..6: 1 home screen, 2 clinic, 3 surgery, 4 emergency, 5
	    * lounge, 6 back to the title menu. Each door sits 32 px to the right of the previous one.
	    */
	   private int menuIndex;
	   /**
	    * True exactly while menuIndex is 6; drawMap then frames the exit door at x 161 instead of
	    * drawing a door frame.
	    */
	   private boolean atLastMenuItem;
	   /**
	    * Room screens use only 1 (map menu has focus) and 2 (keys go to the room); 3 is used by
	    * the home screen alone, for its record list.
	    */
	   private int menuState;                      //菜单状态  1大菜单，2选择菜单，3详细记录菜单
	   /**
	    * Home-screen record category 1..3, clamped by the left and right keys: 1 cured diseases
	    * (crzayHMZ), 2 emergencies (crzayHJZ), 3 surgeries (crzayHSS).
	    */
	   private int subMenuIndex;                   //菜单索引
	   /**
	    * 1-based index into recordIds of the highlighted record.
	    */
	   private int recordIndex;
	   /**
	    * Which of the three visible rows (1..3) holds the highlighted record; the window's first
	    * row shows record recordIndex - recordListOffset + 1.
	    */
	   private int recordListOffset;
	   
	   /**
	    * Set by the select key in the record list; the next home paint draws the full record and
	    * clears it, so the detail stays up for one paint only.
	    */
	   private boolean showRecordDetail;          
	   /**
	    * Picks the room that draws and takes keys: 1 home, 2 clinic, 3 surgery, 4 emergency, 5
	    * lounge. Returning to the title sets 6, which matches no branch in drawMap or dispatchKey.
	    */
	   private int subScreen;  
	   /**
	    * Written only by getRankTitle, which always yields 1..5; it stays 0 until the home or
	    * lounge screen first paints, and surgery requires at least 1.
	    */
	   private int rank;                           //职称等级
	   
	   /**
	    * 0 new patient, 1 questioning, 2 examinations, 3 diagnosis, matching the tab labels drawn
	    * from left to right.
	    */
	   private int clinicTab;                   //表单选项索引
	   /**
	    * Column of the disease's symptom row shown on tab 1; the select key sets a random column
	    * 1..5.
	    */
	   private int questionIndex;
	   /**
	    * For tabs 2 and 3, 0 means the tab's intro text is shown and the arrow keys move between
	    * tabs, 1 means keys move within the tab's list.
	    */
	   private int inClinicSubMode;             //子界面模式
	   
	   /**
	    * Exam result set by the select key and drawn by the next paint, which then empties it.
	    */
	   private String resultText;
	   /**
	    * Range 0..3; pages 0 to 2 list five exam items each and page 3 lists items 15 and 16.
	    */
	   private int checkPage;                    //检查界面的页码
	   /**
	    * On the exam tab row 1 is the previous-page button, rows 2..6 are items and row 7 the
	    * next-page button; on the diagnosis tab rows 1..5 are options and row 6 the confirm
	    * button. 0 means focus went back to the tab bar.
	    */
	   private int cursorRow;
	   /**
	    * Codes per exam item: 0 not yet examined, 1 a finding was returned, 2 normal. Reallocated
	    * for each new patient.
	    */
	   private int[] checkResults;                 //子项的结果
	   
	   /**
	    * The patient in the clinic; null between patients, which is what tells nextPatient to
	    * create a new one.
	    */
	   private GameState currentCase;
	   
	   /**
	    * 0 choosing a disease, 1 choosing a method, 2 choosing a drug, 3 cured result, 4 failed
	    * result.
	    */
	   private int diagnosisStage;
	   /**
	    * Each option array is built on the first paint of its stage and nulled whenever a patient
	    * or diagnosis restarts, so the choices are reshuffled per patient.
	    */
	   private int[] diagnosisOptions;
	   private int[] methodOptions;
	   private int[] drugOptions;
	   /**
	    * selectedDiagnosis, selectedMethod and selectedDrug hold 0 until the player picks an
	    * option, then the picked 1-based id.
	    */
	   private int selectedDiagnosis;
	   private int selectedMethod;
	   private int selectedDrug;
	   private String outcomeText;              //最终的治疗结果
	   
	   //手术
	   private int[] surgeryPlan;
	   /**
	    * Pool shown as tiles: position p (1-based) holds column surgerySteps[p-1] of the procedure
	    * row, a shuffled set of the step columns.
	    */
	   private int[] surgerySteps;
	   /**
	    * The player's plan; each slot holds a pool position (1-based) or 0 when empty. The same
	    * position may be placed in more than one slot.
	    */
	   private int[] surgeryChoices;
	   /**
	    * 0 intro, 1 arranging the plan, 2 success, 3 failure.
	    */
	   private int surgeryStage;
	   /**
	    * Column of the procedure row whose text fills the right panel; focusing an empty slot sets
	    * 0, which shows column 0.
	    */
	   private int surgeryStepIndex;
	   /**
	    * Which row has focus while arranging: 1 the pool, 2 the plan, 3 the start button.
	    */
	   private int surgeryMode;
	   /**
	    * 1-based pool position under the red frame; 0 until the arranging stage starts.
	    */
	   private int surgeryStepCursor;
	   /**
	    * 1-based plan slot under the blue frame; 0 until focus first reaches the plan row, and the
	    * pool's select key places nothing while it is 0.
	    */
	   private int surgeryChoiceCursor;
	   
	   //急救
	   private int[] emergencyPlan;
	   /**
	    * The emergency* fields mirror the surgery* fields one for one, for the emergency screen.
	    */
	   private int[] emergencySteps;
	   private int[] emergencyChoices;
	   private int emergencyStage;
	   private int emergencyStepIndex;
	   private int emergencyMode;
	   private int emergencyStepCursor;
	   private int emergencyChoiceCursor;
	   
	   /**
	    * Counts patients created in the clinic; at 10 it diverts to a new emergency and restarts
	    * from 0.
	    */
	   private int casesSinceEmergency;
	   /**
	    * Left key picks 1 and right key picks 2; entering the lounge from another room resets it
	    * to 1.
	    */
	   private int loungeMode;
	   /**
	    * One-shot flag: a key handler sets it and the next paint that uses it clears it. The
	    * clinic uses it for the exam picture and the lounge for a random line.
	    */
	   private boolean showOnce;
	   /**
	    * Chat presses since the last reputation point; wraps to 0 on the third press.
	    */
	   private int loungeCounter;
	   

	/**
	 * Only sets flags, text and empty image arrays; images and record stores are loaded later by
	 * the intro's loadAssets, so nothing in game is drawable until the intro has run.
	 */
	public HospitalCanvas(CrazyHMIDlet midlet)
	{
		// 各个房间的介绍
		String[] roomDescriptions = { "这里是你的办公室，桌子上很乱，放满书籍和值班时吃剩的盒饭！",
				"这里是门诊，门口已经有不少病人在排队了！",
				"这里是手术室，专家以上的玩家才可以进入手术室！",
				"急诊是在看病过程中突然出现的病人！",
				"这里是医院的餐厅，一个大师傅正在炒一盘不新鲜的肉！",
				"返回主菜单，你可以进行一些设置，可以查看帮助！" };

		// 定义供聊天的内容
		comfortLines = new String[] { "你对护士们说：来来来！MM，哥哥请你们吃点心。",
				"你对同事们说：今天我请大家喝一杯！大家都被你的热情感染，准备做心脏手术的杨医生喝的酩酊大醉。",
				"你对病人说：今天本医生请客！大家尽量吃吧！吃一顿少一顿。",
				"你对院长说：在您的英明领导之下，医院今天没死人，来！我敬您一杯！",
				"你对清洁工说：多亏你们把废弃的医疗用品拿出去换钱，变废为宝，我请哥几个喝一杯！" };
		// Lounge lines are picked at random per select; see the modulo note on the field
		// declarations.
		chatLines = new String[] { "朱医生：听说牛医生和新来的小护士混到一块去了。",
				"杨医生：听说昨天侯医生做割双眼皮手术，不小心把患者的眼睛上下都割了，结果看上去象两个肚脐眼。",
				"马医生：听说朱医生上星期做痔疮手术的时候把戒指落在患者的肛门里了。这个病人可发财了。",
				"牛医生：听说这小杨正在治疗一个患忧郁症的少女，这女孩花了小杨不少钱，现在女孩的病是好了，但是小杨忧郁的不得了.",
				"候医生：听说院长昨天终于通过了英语四级考试，不过好象是雇了个枪手。" };

		// All three intro phases start enabled so drawIntro plays them in order, each clearing its
		// own flag.
		showIntro = true;
		firstFrame = true;
		showMonternet = true;
		showCompanyLogo = true;
		showGameLogo = true;

		// Both indices are 1-based, so 1 is the first tab and the first title item.
		subMenuIndex = 1;
		titleSelection = 1;

		// Array sizes must equal the frame counts that loadAssets slices from each sheet, since it
		// fills every element by index.
		symbolImages = new Image[10];
		markerImages = new Image[2];
		digitImages = new Image[10];
		doorImages = new Image[2];

		// Six items, matching the wrap of titleSelection to 1..6 in handleTitleKey.
		menuItems = new String[] { "开始行医", "继续行医", "音乐", "帮助", "关于", "退出"};
		
		
		
		// -1 keeps paint and keyPressed on the intro only; loadStep -1 makes the first loadAssets
		// call just advance progress.
		screenState = -1;
		loadStep = -1;
		this.midlet = midlet;

		// 设置全屏模式
		this.setFullScreenMode(true);

	}
	/**
	 * During the intro screenState stays -1, so only the intro draws. On the paint where the last
	 * phase ends, drawIntro sets screenState to 1 and returns, and the switch below draws the
	 * title menu in that same call.
	 */
	public final void paint(Graphics graphics){
		if (showIntro)
		{
			drawIntro(graphics);
		}

		// 根据视图状态绘图
		switch (screenState)
		{
			// -1 and 0 draw nothing here, which keeps the intro's picture on screen.
			case -1:
			case 0:
				break;
			case 1:
				drawTitleMenu(graphics);
				break;
			case 2:
				drawMap(graphics);
				break;
		}

	}
	
	/**
	 * Keys are dropped while screenState is -1 or 0, so nothing reacts during the splash.
	 */
	public final void keyPressed(int keyCode)
	{

		// 按键响应
		switch (screenState)
		{
			case -1:
			case 0:
				break;
			case 1:
				handleTitleKey(keyCode);
				break;
			case 2:
				dispatchKey(keyCode);
				break;

		}
	}

	/**
	 * Clears to black, draws the map strip, marks the door of menuIndex, then lets the room draw
	 * below it. Any exception, such as a missing image file, ends the paint silently.
	 */
	private final void drawMap(Graphics graphics)
	{
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		// 默认狀态下，显示大地图
		try{
			// Cached after the first load; clearImages resets it so it is reloaded after leaving a
			// room.
			if (this.backgroundImage == null)
			{
				this.backgroundImage = Image.createImage("/map1.png");
			}
			
			graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Doors are 32 px apart. For menuIndex 3 the door frame is drawn at x 64 and the red
			// frame at 18 + 2*32 = 82.
			if(this.panelMode == 1 && (this.menuIndex != 0) && (!this.atLastMenuItem))
			{
				graphics.setColor(0xff0000);
				graphics.drawRect(18 + (this.menuIndex - 1) * 32, 0, 12, 36);
				graphics.drawImage(this.doorImages[0], (this.menuIndex - 1) * 32, 0, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				// Inside a room frame 1 marks the room entered, without a red frame.
				if(this.panelMode == 2 && (this.menuIndex != 0) && (!this.atLastMenuItem))
				{
					graphics.drawImage(this.doorImages[1], (this.menuIndex - 1) * 32, 0, Graphics.TOP | Graphics.LEFT);
				}
			}
			// The exit door has no frame image; only the rectangle at x 161 marks it.
			if(this.atLastMenuItem)
			{
				graphics.setColor(0xff0000);
				graphics.drawRect(161, 0, 12, 36);				
			}
			// subScreen 6, set when leaving for the title, draws no room.
			if(this.subScreen == 1)
			{
				this.drawHomeScreen(graphics);
			}
			else 
			{
				if(this.subScreen == 2)
				{
					this.drawClinic(graphics);
				}
				else 
				{
					if(this.subScreen == 3)
					{
						this.drawSurgery(graphics);
					}
					else 
					{
						if(this.subScreen == 4)
						{
							this.drawEmergency(graphics);
						}
						else 
						{
							if(this.subScreen == 5)
							{
								this.drawLounge(graphics);
							}
						}
					}
				}	
			}
		}catch(Exception ex){
			
		}
		
	
	}
	
	/**
	 * Routes in-game keys to the current room. Each room handler deals with the map menu itself
	 * when menuState is 1 and with its own screen otherwise.
	 */
	private final void dispatchKey(int keyCode)
	{
		// Key -7 leaves for the title from any room. Only images and menu fields change, so the
		// current patient, surgery plan and emergency are kept.
		if(keyCode == -7)
		{
			this.clearImages();
			this.menuState = 2;
			this.panelMode = 2;
			this.subScreen = 6;
			this.screenState = 1;
			this.repaint();
		}
		else 
		{
			// subScreen 6 matches no branch, so keys are dropped until screenState changes.
			if(this.subScreen == 1)
			{
				this.handleMenuKey(keyCode);
			}
			else 
			{
				if(this.subScreen == 2)
				{
					this.handleClinicKey(keyCode);
				}
				else 
				{
					if(this.subScreen == 3)
					{
						this.handleSurgeryKey(keyCode);
					}
					else 
					{
						if(this.subScreen == 4)
						{
							this.handleEmergencyKey(keyCode);
						}
						else 
						{
							if(this.subScreen == 5)
							{
								this.handleLoungeKey(keyCode);
							}
						}
					}
				}
			}
			
		}		
	}
	
	/**
	 * Draws the clinic's tab bar, then the body for menuState 1 (no patient yet) or for clinicTab.
	 * Text boxes wrap by a fixed character count per line, and any exception ends the paint
	 * silently.
	 */
	private final void drawClinic(Graphics graphics)
	{
	   int i;
	   
	   try
	   {
		// panelImage is shared across rooms; clearImages ensures it holds m1.png when the clinic
		// draws.
		if (panelImage == null)
		{
			panelImage = Image.createImage("/m1.png");
		}
		
		graphics.drawImage(panelImage, 0, 39, Graphics.TOP | Graphics.LEFT);
		
		//门诊选项以及文字
		graphics.setColor(0x000000);
		graphics.drawString("新病人", 27, 60, Graphics.BOTTOM | Graphics.HCENTER);
		graphics.drawString("问诊", 74, 60, Graphics.BOTTOM | Graphics.HCENTER);
		graphics.drawString("检查", 115, 60, Graphics.BOTTOM | Graphics.HCENTER);
		graphics.drawString("诊断", 156, 60, Graphics.BOTTOM | Graphics.HCENTER);
		
		// Map-menu focus: the clinic only shows its waiting text and no tab is framed.
		if (this.menuState == 1)
		{
					
			if (lowerImage == null)
			{
				lowerImage = Image.createImage("/m2.png");
			}
			graphics.drawImage(lowerImage, 0, 63, Graphics.TOP | Graphics.LEFT);
			
			// Yellow fills make the text box under the picture and the portrait box at x 111..175.
			graphics.setColor(0xffdf20);
			graphics.fillRect(0, 132, 176, 72);
			graphics.fillRect(111, 63, 65, 69);
			
			graphics.setColor(0x000000);
			
			// Ten characters per line; line k starts at y (10k + 70)/10*18 + 8, so 134, 152, 170.
			String str = "现在还没有来门诊的病人！";
			int len = str.length();
			for (i = 0; i < len; i += 10)
			{
				graphics.drawString(str.substring(i, ((i + 10 > len) ? len : i + 10)), 2, (i + 70) / 10 * 18 + 8, Graphics.TOP | Graphics.LEFT);
			}
		}
		else
		{
			// New-patient tab: random description and portrait of currentCase, which the clinic's
			// entry path has already created.
			if (clinicTab == 0)
			{
				
				if (lowerImage == null)
				{
					lowerImage = Image.createImage("/m2.png");
				}
				graphics.drawImage(lowerImage, 0, 63, Graphics.TOP | Graphics.LEFT);
				
				graphics.setColor(0xffdf20);
				graphics.fillRect(0, 132, 176, 72);
				graphics.fillRect(111, 63, 65, 69);
		
				// Each active tab is framed in red, refilled yellow and its label redrawn on top.
				graphics.setColor(0xff0000);
				graphics.drawRect(1, 41, 51, 20);
				graphics.setColor(0xffdf20);
				graphics.fillRect(2, 42, 50, 19);
				
				graphics.setColor(0x000000);
				graphics.drawString("新病人", 27, 60, Graphics.BOTTOM | Graphics.HCENTER);
				
				Random ran = null;
				String str = "";
				
				int op;
				// male selects between the two description sets. A new Random is drawn on every
				// paint, so the line can change whenever the screen repaints.
				if (currentCase.male)
				{
					ran = new Random();
					// The unsigned shift clears the sign bit so the modulo gives 0..2.
					op = (ran.nextInt() >>> 1) % 3;
					
					switch(op){

						case 0:
							str = "一个四五十岁的中年男子，衣着朴素。";
							break;
						case 1:
							str = "一个三四十岁的男子，衣着光鲜。";
							break;
						case 2:
							str = "一个小伙子，二十岁左右的年纪，皱着眉头。";
							break;
					}
				}
				else
				{
					ran = new Random();
					op = (ran.nextInt() >>> 1) % 3;
					switch(op){
						case 0:
							str = "这里坐着一个中年妇女，面色很难看。";
							break;
						case 1:
							str = "这里进来一个中年妇女，面色很难看。";
							break;
						case 2:
							str = "一个装扮时髦的妙龄女郎，不过看上去不是很好。";
							break;
						}
				}
				
				// Same ten-per-line layout as the waiting text, starting at y 134.
				int len = str.length();
				graphics.setColor(0x000000);
				for (i = 0; i < len; i += 10)
				{
					// 每行十个字，左上角对齐
					graphics.drawString(str.substring(i, ((i + 10 > len) ? len : i + 10)), 2, (i + 70)/10 * 18 + 8,Graphics.TOP | Graphics.LEFT);
				}
				// Not cached on this tab: the portrait is loaded from picture number 1..8 on every
				// paint.
				patientImage = Image.createImage("/r" + this.currentCase.picture + ".png");
				graphics.drawImage(patientImage, 112, 64, Graphics.TOP | Graphics.LEFT);
					
			}
			else if (clinicTab == 1)
			{
				
				if (lowerImage == null)
				{
					lowerImage = Image.createImage("/m2.png");
				}
				graphics.drawImage(lowerImage, 0, 63, Graphics.TOP | Graphics.LEFT);
				
				graphics.setColor(0xffdf20);
				graphics.fillRect(0, 132, 176, 72);
				graphics.fillRect(111, 63, 65, 69);
				
				graphics.setColor(0xff0000);
				graphics.drawRect(55, 41, 38, 20);
				graphics.setColor(0xffdf20);
				graphics.fillRect(56, 42, 37, 19);
				graphics.setColor(0x000000);
				graphics.drawString("问诊", 74, 60, Graphics.BOTTOM | Graphics.HCENTER);
						
				// Reuses the portrait if loaded; the exam picture nulls the slot after showing, so
				// this reloads it.
				if(this.patientImage == null)
				{
					
					patientImage = Image.createImage("/r" + this.currentCase.picture + ".png");	
				}
				graphics.drawImage(patientImage, 112, 64, Graphics.TOP | Graphics.LEFT);
				
				// questionIndex picks the column of the disease row; column 0 holds the label the
				// diagnosis list also shows.
				String str = MedicalKnowledge.diseaseSymptoms[this.currentCase.disease - 1][this.questionIndex];
				int len = str.length();
				graphics.setColor(0x000000);
				for (i = 0; i < len; i += 10)
				{
					graphics.drawString(str.substring(i, ((i + 10 > len) ? len : i + 10)), 2, (i + 70) / 10 * 18 + 8,Graphics.TOP | Graphics.LEFT);
				}
				
			}
			else if (clinicTab == 2)
			{
				// Exam tab: the list on the left, three-characters-per-line text in the right
				// column.
				if (roomImage == null)
				{
					roomImage = Image.createImage("/m3.png");
				}
				graphics.drawImage(roomImage, 0, 63, Graphics.TOP | Graphics.LEFT);
				
				graphics.setColor(0xffdf20);
				graphics.fillRect(119, 63, 57, 141);
				
				// Intro text until select enters the list.
				if (this.inClinicSubMode == 0)
				{
					
					graphics.setColor(0xff0000);
					graphics.drawRect(96, 41, 38, 20);
					graphics.setColor(0xffdf20);
					graphics.fillRect(97, 42, 37, 19);
					graphics.setColor(0x000000);
					graphics.drawString("检查", 115, 60, Graphics.BOTTOM | Graphics.HCENTER);
					
					String str = "你可以动用医院里的所有仪器！";
					int len = str.length();	
					graphics.setColor(0x000000);
					// Three characters per line at x 122; line k starts at y (3k + 9)/3*18 + 10,
					// so 64, 82, 100.
					for (i = 0; i < len; i += 3)
					{
						graphics.drawString(str.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
					}	       	
				}
				else
				{
					// Row 1 is the previous-page button and row 7 the next-page button; each only
					// shows its hint.
					if (this.cursorRow == 1)
				    {
						graphics.setColor(0xff0000);
						graphics.drawRect(30, 63, 59, 18);
				   	    graphics.setColor(0xffdf20);
						graphics.fillRect(31, 64, 58, 17);
				    		
						String str = "上一页！";
						int len = str.length();	
						graphics.setColor(0x000000);
						for (i = 0; i < len; i += 3)
						{
							graphics.drawString(str.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
						}				    	
				    }
					else if (this.cursorRow == 7)
					{
						graphics.setColor(0xff0000);
						graphics.drawRect(30, 186, 59, 18);
						graphics.setColor(0xffdf20);
						graphics.fillRect(31, 187, 58, 17);
				    		
						String str = "下一页！";
						int len = str.length();	
						graphics.setColor(0x000000);
						for (i = 0; i < len; i += 3)
						{
							graphics.drawString(str.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
						}
					}
					else
					{
						// Item rows 2..6 are highlighted at y 83 + 21*(row - 2), so row 2 at 83
						// and row 6 at 167.
						graphics.setColor(0xffdf20);
						graphics.fillRect(3, 83 + 21 * (this.cursorRow - 2), 102, 18);
				    	
						// Maps the row and page to an item index: row 3 on page 1 gives 3 + 5 - 2
						// = 6.
						int x = (this.cursorRow + this.checkPage * 5) - 2;
					   	// Items not yet examined show a prompt instead of a result.
					   	if( ( this.checkResults[x] != 1) &&  ( this.checkResults[x] != 2) )
					   	{
							this.resultText = "还不快检查这项！";
					   	}
					    
						int len = this.resultText.length();
						graphics.setColor(0x000000);
						for (i = 0; i < len; i += 3)
						{
							graphics.drawString(this.resultText.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
						}
						// Cleared after drawing, so a repaint without a new select shows nothing
						// for an examined item.
						this.resultText = "";
						
						// examOrder maps the item index to a picture number for /jx<n>.png. The
						// slot is nulled afterwards so the portrait is reloaded where needed.
						if (this.showOnce)
						{
							
							int index = MedicalKnowledge.examOrder[x];
							patientImage = Image.createImage("/jx" + index + ".png");		
							graphics.drawImage(patientImage, 122, 140, Graphics.TOP | Graphics.LEFT);
							patientImage = null;
							this.showOnce = false;
						}
					}
					
					graphics.setColor(0x000000);
					graphics.drawString("上一页", 60, 81 , Graphics.BOTTOM | Graphics.HCENTER);
					graphics.drawString("下一页", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);				    		
					graphics.setColor(0x000000);
					// Pages 0..2 show items 5*page to 5*page + 4, each row 21 px below the last.
					if (this.checkPage == 0)
					{
						
						for(i = 0; i < 5; i++)
						{
							graphics.drawString(MedicalKnowledge.examItems[i], 55, 101 + i * 21, Graphics.BOTTOM | Graphics.HCENTER);
							if( this.checkResults[i] == 1 )
						   	{
								graphics.drawImage(markerImages[1], 106, 82 + 21 * i, Graphics.TOP | Graphics.LEFT);
						   	}
							else if( this.checkResults[i] == 2 )
							{
								graphics.drawImage(markerImages[0], 106, 82 + 21 * i, Graphics.TOP | Graphics.LEFT);
							}
						}
						
					}
					else if (this.checkPage == 1)
					{
						
						for(i = 5; i < 10; i++)
						{
						    graphics.drawString(MedicalKnowledge.examItems[i], 55, 101 + (i - 5) * 21, Graphics.BOTTOM | Graphics.HCENTER);
						    if( this.checkResults[i] == 1 )
						   	{
						    	graphics.drawImage(markerImages[1], 106, 82 + 21 * (i - 5), Graphics.TOP | Graphics.LEFT);
						   	}
						   	else if( this.checkResults[i] == 2 )
						   	{
						   		graphics.drawImage(markerImages[0], 106, 82 + 21 * (i - 5), Graphics.TOP | Graphics.LEFT);
						   	}
						}					
					}
					else if (this.checkPage == 2)
					{
						
						for(i = 10; i < 15; i++)
						{
						    graphics.drawString(MedicalKnowledge.examItems[i], 55, 101 + (i - 10) * 21, Graphics.BOTTOM | Graphics.HCENTER);
						    if( this.checkResults[i] == 1 )
						   	{
						    	graphics.drawImage(markerImages[1], 106, 82 + 21 * (i - 10), Graphics.TOP | Graphics.LEFT);
						   	}
						   	else if( this.checkResults[i] == 2 )
						   	{
						   		graphics.drawImage(markerImages[0], 106, 82 + 21 * (i - 10), Graphics.TOP | Graphics.LEFT);
						   	}
						}
					}
					else if (this.checkPage == 3)
					{
						
						// The last page lists items 15 and 16 only, matching the cursor limit of
						// row 3 set by the key handler.
						for(i = 15; i < 17; i++)
						{
						    graphics.drawString(MedicalKnowledge.examItems[i], 55, 101 + (i - 15) * 21, Graphics.BOTTOM | Graphics.HCENTER);
						    if(this.checkResults[i] == 1)
						   	{
						    	graphics.drawImage(markerImages[1], 106, 82 + 21 * (i - 15), Graphics.TOP | Graphics.LEFT);
						   	}
						   	else if(this.checkResults[i] == 2)
						   	{
						   		graphics.drawImage(markerImages[0], 106, 82 + 21 * (i - 15), Graphics.TOP | Graphics.LEFT);
						   	}
						}
					}			    					    	

				}
			}
			else if (clinicTab == 3)
			{
				
				// Diagnosis tab: stages 0..2 list options on the left with the chosen one echoed
				// on the right, and stages 3 and 4 show the outcome.
				if (objectImage == null)
				{
					objectImage = Image.createImage("/m4.png");
				}
				graphics.drawImage(objectImage, 0, 63, Graphics.TOP | Graphics.LEFT);
				
				graphics.setColor(0xffdf20);
				graphics.fillRect(119, 63, 57, 141);
				
				graphics.setColor(0x000000);
				graphics.drawString("诊断", 156, 60, Graphics.BOTTOM | Graphics.HCENTER);
				
				if (this.inClinicSubMode == 0)
				{
					graphics.setColor(0xff0000);
					graphics.drawRect(137, 41, 38, 20);
					graphics.setColor(0xffdf20);
					graphics.fillRect(138, 42, 37, 19);
					graphics.setColor(0x000000);
					graphics.drawString("诊断", 156, 60, Graphics.BOTTOM | Graphics.HCENTER);
					
					String str = "你要确诊和开药方！千万别把人给呜呼了啊！";
					int len = str.length();	
					graphics.setColor(0x000000);
					for (i = 0; i < len; i += 3)
					{
						graphics.drawString(str.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
					}
				}
				else
				{
					String str2;
					int len;
					// Stage 0 lists five disease names taken from column 0 of their symptom rows.
					if (this.diagnosisStage == 0)
					{
						//第一阶段
						if(this.diagnosisOptions == null)
						{							
							// Built once per diagnosis; resetting the array to null forces a new
							// shuffle.
							this.diagnosisOptions = this.buildDiagnosisOptions();		
						}
					    
						// Echoes the pick so the player can confirm it with row 6.
						if(!(this.selectedDiagnosis == 0))
						{							
							str2 = "你选择了：" + MedicalKnowledge.diseaseSymptoms[this.selectedDiagnosis - 1][0] + "！确诊吗？";
							len = str2.length();	
							graphics.setColor(0x000000);
							for (i = 0; i < len; i += 3)
							{
								graphics.drawString(str2.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
							}
							
						}
						
						// Row 6 frames the confirm button; rows 1..5 get a yellow bar instead.
						if(this.cursorRow == 6)
						{
							graphics.setColor(0xff0000);
							graphics.drawRect(30, 186, 59, 18);
							graphics.setColor(0xffdf20);
							graphics.fillRect(31, 187, 58, 17);
							graphics.setColor(0x000000);
							graphics.drawString("确诊", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else
						{
							// Option rows are highlighted at y 66 + 21*(row - 1), so row 1 at 66
							// and row 5 at 150.
							graphics.setColor(0xffdf20);
							graphics.fillRect(3, 66 + 21 * ( this.cursorRow - 1), 114, 19);
							
						}
						graphics.setColor(0x000000);
						// Labels sit at baseline 84 + 21*i, inside the bar of row i + 1.
						for(i = 0; i < this.diagnosisOptions.length; i++)
						{
							graphics.drawString(MedicalKnowledge.diseaseSymptoms[this.diagnosisOptions[i] - 1][0], 60, 84 + 21 * i, Graphics.BOTTOM | Graphics.HCENTER);												
						}	
						graphics.drawString("确诊", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);
					}
					else if(this.diagnosisStage == 1)
					{
						//第二阶段
						if(this.methodOptions == null)
						{
							// Built once per diagnosis from treatmentMethods; the true method is
							// always one of the five.
							this.methodOptions = this.buildMethodOptions();
						}	   
						if(!(this.selectedMethod == 0))
						{
							str2 ="你选择了：" + MedicalKnowledge.treatmentMethods[this.selectedMethod - 1] + "！确定吗？";
							len = str2.length();	
							graphics.setColor(0x000000);
							for (i = 0; i < len; i += 3)
							{
								graphics.drawString(str2.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
							}
							
						}
						if(this.cursorRow == 6)
						{
							graphics.setColor(0xff0000);
							graphics.drawRect(30, 186, 59, 18);
							graphics.setColor(0xffdf20);
							graphics.fillRect(31, 187, 58, 17);
							graphics.setColor(0x000000);
							graphics.drawString("确定", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);		
						}
						else
						{
							graphics.setColor(0xffdf20);
							graphics.fillRect(3, 66 + 21 * ( this.cursorRow - 1), 114, 19);
							
						}
						for(i = 0; i < this.methodOptions.length; i++)
						{
							graphics.setColor(0x000000);
							graphics.drawString(MedicalKnowledge.treatmentMethods[this.methodOptions[i] - 1], 60, 84 + 21 * i, Graphics.BOTTOM | Graphics.HCENTER);											
						}	
						graphics.drawString("确定", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);
						 
					}
					else if (this.diagnosisStage == 2)
					{
						//第三阶段
						if(this.drugOptions == null)
						{
							this.drugOptions = this.buildDrugOptions();	
						}
						if(!( this.selectedDrug == 0 ))
						{					
							// Stays empty if selectedMethod has no drug table here, so nothing is
							// echoed.
							str2 = "";
							// The drug list and its table follow the chosen method. Methods 1, 2,
							// 3 and 5 have tables here, and the value ranges must stay in step
							// with buildDrugOptions.
							if(this.selectedMethod == 1)
							{
								str2  = "你选择了：" + MedicalKnowledge.commonDrugs[this.selectedDrug - 1] + "！确定吗？";	
							}
							if(this.selectedMethod == 2)
							{
								str2  = "你选择了：" + MedicalKnowledge.biologicDrugs[this.selectedDrug - 1] + "！确定吗？";
							}
							if(this.selectedMethod == 3)
							{
								str2  = "你选择了：" + MedicalKnowledge.topicalDrugs[this.selectedDrug - 1] + "！确定吗？";	
							}
							if(this.selectedMethod == 5)
							{
								str2  = "你选择了：" + MedicalKnowledge.otherDrugs[this.selectedDrug - 1] + "！确定吗？";
							}
							len = str2.length();	
							graphics.setColor(0x000000);
							for (i = 0; i < len; i += 3)
							{
								graphics.drawString(str2.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
							}								
						}
						if(this.cursorRow == 6)
						{
							graphics.setColor(0xff0000);
							graphics.drawRect(30, 186, 59, 18);
							graphics.setColor(0xffdf20);
							graphics.fillRect(31, 187, 58, 17);
							graphics.setColor(0x000000);
							graphics.drawString("治疗", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else
						{
							graphics.setColor(0xffdf20);
							graphics.fillRect(3, 66 + 21 * (this.cursorRow - 1), 114, 19);
						}
						
						// Each label comes from the drug table of the chosen method, the same one
						// buildDrugOptions drew its ids from.
						for(i = 0; i < this.drugOptions.length; i++)
						{
							graphics.setColor(0x000000);
							if(this.selectedMethod == 1){
								graphics.drawString(MedicalKnowledge.commonDrugs[this.drugOptions[i] - 1], 60, 84 + 21 * i, Graphics.BOTTOM | Graphics.HCENTER);
							}
							if(this.selectedMethod == 2)
							{
								graphics.drawString(MedicalKnowledge.biologicDrugs[this.drugOptions[i] - 1], 60, 84 + 21 * i, Graphics.BOTTOM | Graphics.HCENTER);
							}
							if(this.selectedMethod == 3)
							{
								graphics.drawString(MedicalKnowledge.topicalDrugs[this.drugOptions[i] - 1], 60, 84 + 21 * i, Graphics.BOTTOM | Graphics.HCENTER);									
							}
							if(this.selectedMethod == 5)
							{
								graphics.drawString(MedicalKnowledge.otherDrugs[this.drugOptions[i] - 1], 60, 84 + 21 * i, Graphics.BOTTOM | Graphics.HCENTER);
							}
						}
						graphics.drawString("治疗", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);
						
					}
					else if(this.diagnosisStage == 3)
					{
						
						// Fixed text; the matching +10, +10 and +1000 are applied by
						// handleClinicKey when the stage is set.
						str2 = "你的形象上升10点,医术上升10点,获得1000块奖励!";
						len = str2.length();	
						graphics.setColor(0x000000);
						for (i = 0; i < len; i += 3)
						{
							graphics.drawString(str2.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
						}												
						graphics.setColor(0xff0000);
						graphics.drawRect(30, 186, 59, 18);
						graphics.setColor(0xffdf20);
						graphics.fillRect(31, 187, 58, 17);
						graphics.setColor(0x000000);
						graphics.drawString("成功", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);

					}
					else if(this.diagnosisStage == 4)
					{
						
						// outcomeText is chosen by handleClinicKey when it sets stage 4.
						str2 = this.outcomeText;
						len = str2.length();	
						graphics.setColor(0x000000);
						for (i = 0; i < len; i += 3)
						{
							graphics.drawString(str2.substring(i, ((i + 3 > len) ? len : i + 3)), 122, (i + 9) / 3 * 18 + 10,Graphics.TOP | Graphics.LEFT);
						}								
						graphics.setColor(0xff0000);
						graphics.drawRect(30, 186, 59, 18);
						graphics.setColor(0xffdf20);
						graphics.fillRect(31, 187, 58, 17);
						graphics.setColor(0x000000);
						graphics.drawString("失败", 60, 204, Graphics.BOTTOM | Graphics.HCENTER);
					}					   			    
						
				}
				
			}			
		}

	   }
	   catch (Exception exception)
	   {
		   
	   }
	   
	}
	
	/**
	 * Builds the drug choices for the chosen method. Method 1 draws from 1..11, method 2 from
	 * 1..8, method 3 always offers 1, 2, 3 in order, and any other method draws from 1..6. Each
	 * range is the length of the drug table the clinic draws from for that method, so painting the
	 * list never reads past it.
	 */
	private final int[] buildDrugOptions(){
		int[] drugs;
		int op;
		// Methods 1 and 2 and the fallback branch use the same countdown scheme as
		// buildDiagnosisOptions, over their own drug table.
		if(this.selectedMethod == 1)
		{
			drugs = new int[] { 0, 0, 0, 0, 0 };
			// Puts the true drug in one random slot of five.
			op = (new Random().nextInt() >>> 1) % 5;
			drugs[op] = this.currentCase.drug;
			// Start of the countdown, 1..table length; the first filled slot gets one less than
			// this.
			op = (new Random().nextInt() >>> 1) % MedicalKnowledge.commonDrugs.length + 1;
			// Slots already holding the true drug are skipped; every other slot takes the next
			// lower id, wrapping from 0 to the table length and stepping once more past the true
			// drug.
			for (int i = 0; i < drugs.length; i++)
			{
				if (drugs[i] != 0)
				{
					continue;
				}
				op--;
				if (op <= 0)
				{
					op = MedicalKnowledge.commonDrugs.length;
				}
				// If the true drug is 1 and the count lands on it, the extra step wraps to the
				// table length.
				if (op == this.currentCase.drug )
				{
					op--;
					if (op <= 0)
					{
						op = MedicalKnowledge.commonDrugs.length;
					}
				}
				drugs[i] = op;
			}
			return drugs;
		}
		else if (this.selectedMethod == 2)
		{
			drugs = new int[] { 0, 0, 0, 0, 0 };
			op = (new Random().nextInt() >>> 1) % 5;
			drugs[op] = this.currentCase.drug;
			op = (new Random().nextInt() >>> 1) % MedicalKnowledge.biologicDrugs.length + 1;
			for (int i = 0; i < drugs.length; i++)
			{
				if (drugs[i] != 0)
				{
					continue;
				}
				op--;
				if (op <= 0)
				{
					op = MedicalKnowledge.biologicDrugs.length;
				}
				if (op == this.currentCase.drug)
				{
					op--;
					if (op <= 0)
					{
						op = MedicalKnowledge.biologicDrugs.length;
					}
				}
				drugs[i] = op;
			}
			return drugs;
		}
		else if(this.selectedMethod == 3){
			// Fixed list of the three ids the key handler limits the cursor to; a method 3 case's
			// drug is one of them.
			drugs = new int[] { 1, 2, 3 };
			return drugs;
			
		}else{
			// Covers method 5 and any other method that reaches the drug stage, drawing from
			// otherDrugs.
			drugs = new int[] { 0, 0, 0, 0, 0 };
			op = (new Random().nextInt() >>> 1) % 5;
			drugs[op] = this.currentCase.drug;
			op = (new Random().nextInt() >>> 1) % MedicalKnowledge.otherDrugs.length + 1;
			for (int i = 0; i < drugs.length; i++)
			{
				if (drugs[i] != 0)
				{
					continue;
				}
				op--;
				if (op <= 0)
				{
					op = MedicalKnowledge.otherDrugs.length;
				}
				if (op == this.currentCase.drug)
				{
					op--;
					if (op <= 0)
					{
						op = MedicalKnowledge.otherDrugs.length;
					}
				}
				drugs[i] = op;
			}
			return drugs;
		}
		
	}
	
	/**
	 * Same scheme as buildDiagnosisOptions, over treatment methods 1..8, with currentCase.method as
	 * the answer that must appear.
	 */
	private final int[] buildMethodOptions(){
		// The true method goes in a random slot of five.
		int[] methods = new int[] { 0, 0, 0, 0, 0 };
		int op = (new Random().nextInt() >>> 1) % 5;
		methods[op] = this.currentCase.method;
		// Countdown start 1..treatmentMethods.length, with the same wrap and skip as the disease
		// list.
		op = (new Random().nextInt() >>> 1) % MedicalKnowledge.treatmentMethods.length + 1;
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i] != 0)
			{
				continue;
			}
			op--;
			if (op <= 0)
			{
				op = MedicalKnowledge.treatmentMethods.length;
			}
			if (op == this.currentCase.method)
			{
				op--;
				if (op <= 0)
				{
					op = MedicalKnowledge.treatmentMethods.length;
				}
			}
			methods[i] = op;
		}
		return methods;
		
	}
	
	/**
	 * Returns five disease ids for the diagnosis list. The case's own id goes in a random slot;
	 * the others count down from a random start in 1..38, wrapping to 38 and skipping the true id
	 * once. Example: disease 5, start 7, true id in slot 0 gives 5, 6, 4, 3, 2. The 38 rows of
	 * diseaseSymptoms must match the number of cases createCase knows.
	 */
	private final int[] buildDiagnosisOptions(){
		// The true disease goes in a random slot of five.
		int[] diseases = new int[] { 0, 0, 0, 0, 0 };
		int op = (new Random().nextInt() >>> 1) % 5;
		diseases[op] = this.currentCase.disease;
		// Countdown start 1..diseaseSymptoms.length; see the example above this method.
		op = (new Random().nextInt() >>> 1) % MedicalKnowledge.diseaseSymptoms.length + 1;
		for (int i = 0; i < diseases.length; i++)
		{
			if (diseases[i] != 0)
			{
				continue;
			}
			op--;
			if (op <= 0)
			{
				op = MedicalKnowledge.diseaseSymptoms.length;
			}
			if (op == this.currentCase.disease)
			{
				op--;
				if (op <= 0)
				{
					op=MedicalKnowledge.diseaseSymptoms.length;
				}
				
			}
			diseases[i] = op;
		}
		return diseases;
	}
	
	/**
	 * Handles clinic keys. With menuState 1 the arrows move along the map and select enters a
	 * room; otherwise keys act on the current tab. Ends with repaint and serviceRepaints so the
	 * screen updates before returning.
	 */
	private final void handleClinicKey(int keyCode)
	{
		
		// Map-menu branch: every room handler repeats it, and only the branch for its own room
		// skips the reset steps so that room's state survives.
		if (menuState == 1)
		{
			
			if (keyCode == -5)
			{
				// Door 1 opens the home screen on its first record category.
				if (this.menuIndex == 1){
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.subMenuIndex = 1;
					this.subScreen = 1;
				}else if (this.menuIndex == 2){
					// Own room: no clearImages, and nextPatient keeps an existing patient.
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 2;
					
					nextPatient();					
				}else if (this.menuIndex == 3){
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 3;
					// Surgery needs rank 1 or more; otherwise the plan is cleared and drawSurgery
					// shows the refusal.
					if(this.rank >= 1){
						this.initSurgery();
					}else{
						this.surgeryPlan = null;
					}
					
				}else if (this.menuIndex == 4){
					// Always starts a fresh emergency, replacing any unfinished one.
					this.clearImages();
					this.initEmergency();
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 4;
				}else if (this.menuIndex == 5){
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.loungeMode = 1;
					this.subScreen = 5;
				}else if (this.menuIndex == 6){
					// The exit door drops images and hands keys to the title menu.
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 6;
					this.screenState = 1;
				}
			}
			else if (keyCode == -4)
			{
				// Moves one door right, stopping at 6, where the exit frame replaces the door
				// frame.
				this.menuIndex += 1;
				if (this.menuIndex >= 6)
				{
					this.menuIndex = 6;
				}		
				if (this.menuIndex == 6)
				{
					this.atLastMenuItem = true;
				}
			}
			else if (keyCode == -3)
			{
				// Leaving door 6 clears the exit flag; the cursor stops at door 1.
				this.atLastMenuItem = false;
				this.menuIndex -= 1;
				if (this.menuIndex <= 1)
				{
					this.menuIndex = 1;
				}
			}
			
		}
		else
		{
			if (keyCode == -5)
			{
				// Select on the first tab replaces the patient with a new random case and resets
				// exam and diagnosis progress.
				if (this.clinicTab ==0){
					
					this.currentCase = createCase(0, true);	            		
    				this.checkResults = new int[MedicalKnowledge.examItems.length];
	        		this.diagnosisStage = 0;
	        		this.diagnosisOptions = null;
	        		this.methodOptions = null;
	        		this.drugOptions = null;

	        		this.cursorRow = 1;
	        		
	        		this.selectedDiagnosis = 0;
	        		this.selectedMethod = 0;
	        		this.selectedDrug = 0;
	        		
	        		casesSinceEmergency++;
	        		// Every tenth patient diverts to a new emergency. menuState stays 2, so the
	        		// emergency screen takes keys at once, and the new case waits for the return
	        		// to the clinic.
	        		if (casesSinceEmergency >= 10)
	        		{
	        		    this.subScreen = 4;
	        			this.initEmergency();
	        			this.clearImages();
	        			this.panelMode = 2;
	        			this.menuIndex = 4;
	        			casesSinceEmergency = 0;
	        			
	        		}
            		
				}else if (this.clinicTab == 1){
					
					// Picks one of the five symptom columns at random, so repeated selects may
					// show the same line.
					this.questionIndex = (new Random().nextInt() >>> 1) % 5 + 1;
				}
				else if (clinicTab == 2)
				{
					// The first select enters the list, placing the cursor on the first item if
					// focus had left it.
					if (inClinicSubMode == 0)
					{
						this.inClinicSubMode = 1;
						if (this.cursorRow == 0)
						{
							this.cursorRow = 2;
						}
					}
					else
					{
					    // Previous page, clamped at page 0; the cursor stays on the button.
					    if (this.cursorRow == 1)
					    {
					    	this.checkPage -= 1;
					    	if (this.checkPage <= 0)
							{
								this.checkPage = 0;
							}
						}
					    else
					    {
					    	if (this.cursorRow == 7)
					    	{
					    		this.checkPage += 1;
					    		if (this.checkPage >= 3)
					    		{
					    			this.checkPage = 3;
					    		}
					    	}
					    	else
					    	{
					    		// Same item index the paint uses: row 2 on page 0 is item 0.
					    		int x = (this.cursorRow + this.checkPage * 5) - 2;

					    		// showOnce is the one-shot flag the lounge also uses: the next
					    		// paint draws the picture of the checked item once and then clears
					    		// it.
					    		this.showOnce = true;
					    		boolean found = false;
								Hashtable ht = this.currentCase.findings;
								
								// Compares by reference: it works because createCase uses the
								// examItems String objects themselves as keys, so the same object
								// matches. A key built elsewhere with equal text would not.
								for (Enumeration e = ht.keys() ; e.hasMoreElements() ;)
								{
									Object key = e.nextElement();
								
									if (key == MedicalKnowledge.examItems[x])
									{
										found = true;
										
										this.resultText = (String) ht.get(MedicalKnowledge.examItems[x]);
										break;
									}
								}
								// A matching key means a finding (1); no key means the item reads
								// normal (2).
								if (found)
								{
									this.checkResults[x] = 1;
								}
								else
								{
									this.checkResults[x] = 2;
									
									this.resultText = "正常！";
								}
					    	}
						}
					}
				}
				else if(this.clinicTab == 3)
				{
					// Entering the diagnosis list restarts all three stages and their option
					// lists.
					if (this.inClinicSubMode == 0)
					{
						this.inClinicSubMode = 1;
				    	this.diagnosisStage = 0;
				    	
				     	this.diagnosisOptions = null;
				     	this.methodOptions = null;
				     	this.drugOptions = null;
				        this.cursorRow = 1;
				        this.selectedDiagnosis = 0;
				        this.selectedMethod = 0;
				        this.selectedDrug = 0;
					}
					else
					{
						if (this.diagnosisStage == 0)
						{				
							// Confirm advances even when nothing was picked; selectedDiagnosis
							// then stays 0 and can never match.
							if (this.cursorRow == 6)
							{
								this.cursorRow = 1;
								this.diagnosisStage = 1;
							}
							else
							{
								// Records the id shown on the highlighted row.
								this.selectedDiagnosis = this.diagnosisOptions[(this.cursorRow - 1)];
							}
						}
						else if (this.diagnosisStage == 1)
						{
							
							if (this.cursorRow == 6)
							{
								// Methods 4, 6, 7 and 8 resolve here without a drug stage;
								// createCase gives drug 0 to its method 4 and 6 cases.
								if(this.selectedMethod != 4 && this.selectedMethod != 6 && this.selectedMethod != 7 && this.selectedMethod != 8)
								{
									this.cursorRow = 1;
								    this.diagnosisStage = 2;
								}
								else if (this.selectedDiagnosis == this.currentCase.disease && this.selectedMethod == this.currentCase.method ){
									//医术上涨，名声上涨
									this.diagnosisStage = 3;
									// Cure path: diagnosis and method both match. Stats go to
									// crzayHDC records 1..4, which loadAssets created for a fresh
									// store.
									RecordStore rs1 = null;
								    
							    	try{						    								    			
					    				boolean found = false;
								    	
							    		rs1 = RecordStore.openRecordStore("crzayHDC", true);
						    			
								    		this.reputation += 10;
											writeIntRecord(rs1, this.reputation, 1);

											this.experience += 10;
											writeIntRecord(rs1, this.experience, 2);

											this.money += 1000;
											writeIntRecord(rs1, this.money, 3);

											this.cureCount += 1;
											writeIntRecord(rs1, this.cureCount, 4);
								    		
								    		rs1.closeRecordStore();
							    			
							    			// 记入已治愈的病种
							    			rs1 = RecordStore.openRecordStore("crzayHMZ", true);
							    			// Each record is a 4-byte big-endian id; the loop
							    			// rebuilds it to see whether this disease is already
							    			// listed.
							    			RecordEnumeration en = rs1.enumerateRecords(null, null, false);
								    		while (en.hasNextElement())
								    		{
								    			byte[] bytes = en.nextRecord();
								    			int value = bytes[0] & 0xff;

								    			value = (value << 8) + (bytes[1] & 0xff);
								    			value = (value << 8) + (bytes[2] & 0xff);
								    			value = (value << 8) + (bytes[3] & 0xff);
								    			if (value == this.currentCase.disease)
								    			{
								    				found = true;
								    			}
								    		}
								    		// Appends the disease once, so the cured-diseases list
								    		// on the home screen holds no duplicates from this
								    		// path.
								    		if (!found)
								    		{
								    			addIntRecord(rs1, this.currentCase.disease);
								    		}
								    		rs1.closeRecordStore();

							    	}catch (RecordStoreException exception){
							    		
							    	}			    	
								}
								else
								{							
									// Failure path. Since the both-correct case was handled above,
									// a correct diagnosis alone gives +5 experience and its own
									// text, and a correct method alone leaves the default text.
									this.outcomeText = "你真是个兽医!";
									if (this.selectedDiagnosis == this.currentCase.disease)
									{
										this.experience += 5;

										this.outcomeText = "诊断真确,医术上升5点!但治疗错误!";
									}
									if (this.selectedMethod == this.currentCase.method){
										this.outcomeText = "你真是个兽医!";
									}
									   

									this.diagnosisStage = 4;
									RecordStore rs1 = null;
										    	
									try
									{
										        			    	
										rs1 = RecordStore.openRecordStore("crzayHDC", true);
										// Only experience and the mistake count are saved;
										// reputation and money are unchanged on a failed case.
										writeIntRecord(rs1, this.experience, 2);
											
										this.mistakeCount += 1;
										writeIntRecord(rs1, this.mistakeCount, 5);
										
										rs1.closeRecordStore();
										    				   
									}catch (RecordStoreException exception){

										    				    
									}
								}
							}
							else
							{
								this.selectedMethod = this.methodOptions[(this.cursorRow - 1)];
							}
						}
						else if (this.diagnosisStage == 2)
						{
				        	
							// Confirm on the drug stage resolves the case and returns the cursor
							// to row 1.
							if (this.cursorRow == 6){
					        	
								this.cursorRow = 1;

								// A cure at the drug stage needs all three answers to match:
								// disease, method and drug against the case.
								if (this.selectedDiagnosis == this.currentCase.disease && this.selectedMethod == this.currentCase.method && this.selectedDrug == this.currentCase.drug) {
									
									//医术上涨，名声上涨
									this.diagnosisStage = 3;
									// Same reward and cured-list update as the drug-free cure
									// above.
									RecordStore rs1 = null;
									     	  
									try{	     				    								    			
										rs1 = RecordStore.openRecordStore("crzayHDC", true);	   			
										
											this.reputation += 10;
											writeIntRecord(rs1, this.reputation, 1);

											this.experience += 10;
											writeIntRecord(rs1, this.experience, 2);

											this.money += 1000;
											writeIntRecord(rs1, this.money, 3);

											this.cureCount += 1;
											writeIntRecord(rs1, this.cureCount, 4);
											
											rs1.closeRecordStore();
									    	    
											boolean found = false;
										     				    	
											// 记入已治愈的病种
											rs1 = RecordStore.openRecordStore("crzayHMZ",true);
											RecordEnumeration en = rs1.enumerateRecords(null, null,false);
											
											while (en.hasNextElement())
											{
												byte[] bytes = en.nextRecord();
												int value = bytes[0] & 0xff;
												value = (value << 8) + (bytes[1] & 0xff);
												value = (value << 8) + (bytes[2] & 0xff);
												value = (value << 8) + (bytes[3] & 0xff);
												if (value == this.currentCase.disease)
												{
										    		found = true;
												}
											}
													     				    	
											if (!found)
											{
												addIntRecord(rs1, this.currentCase.disease);
											}
											rs1.closeRecordStore();
								 
									}catch (RecordStoreException exception)
									{
										    				    
									}
														
								}
								else {
									
									// Failure text checks diagnosis first, then method, then drug;
									// only the correct diagnosis earns experience.
									this.outcomeText = "你真是个兽医!";
									    
									if (this.selectedDiagnosis == this.currentCase.disease)
									{
										this.experience += 5;

										this.outcomeText = "诊断真确,医术上升5点!但治疗错误!";

									}
									else if(this.selectedMethod == this.currentCase.method){
										this.outcomeText = "你真是个兽医,不过还蛮会治疗的!!";
									}								    	
									else if(this.selectedDrug == this.currentCase.drug){
										this.outcomeText = "你真是个兽医,不过还蛮会用药的!";
									}				    	
									this.diagnosisStage = 4;
						    		RecordStore rs1 = null;
									    	
									try
									{
										rs1 = RecordStore.openRecordStore("crzayHDC", true);
										writeIntRecord(rs1, this.experience, 2);
											
										this.mistakeCount += 1;
										writeIntRecord(rs1, this.mistakeCount, 5);
										
										rs1.closeRecordStore();
									}catch (RecordStoreException exception)
									{
										    				    
									}
								}
							}
							else
							{
								this.selectedDrug = this.drugOptions[(this.cursorRow - 1)];
							}
						}
						else if (this.diagnosisStage == 3)
						{
							// Select on a result screen resets the clinic to the first tab and
							// clears currentCase, so nextPatient creates the next case and may
							// divert to an emergency.
							this.clinicTab = 0;
								    
							this.inClinicSubMode = 0;

							this.diagnosisStage = 0;
							this.diagnosisOptions = null;

							this.methodOptions = null;
							this.drugOptions = null;

							this.cursorRow = 0;
							this.selectedDiagnosis = 0;
								    
							this.selectedMethod = 0;

							this.selectedDrug = 0;	            		
							this.currentCase = null;

							nextPatient();
									
						}
						else if (this.diagnosisStage == 4)
						{
							this.clinicTab = 0;
								
							this.inClinicSubMode = 0;
							this.diagnosisStage = 0;
							this.diagnosisOptions = null;
							this.methodOptions = null;
							this.drugOptions = null;
							this.cursorRow = 0;
							this.selectedDiagnosis = 0;
							this.selectedMethod = 0;
							this.selectedDrug = 0;	            		
							this.currentCase = null;
				    		//开始下一个病人	           
				    		nextPatient();	
				    		
						}
					}
				}
			}
			else if (keyCode == -1)
			{
				
				// Up from the first two tabs, or from a tab intro, gives focus back to the map
				// menu.
				if (this.clinicTab == 0)
				{
					this.menuState = 1;
					this.panelMode = 1;
				}
				else if(this.clinicTab == 1)
				{
					this.menuState = 1;
					this.panelMode = 1;
				}
				else if(this.clinicTab == 2)
				{
					if(this.inClinicSubMode == 0)
					{
						this.menuState = 1;
						this.panelMode = 1;
					}
					else
					{
						// Up in the exam list; leaving row 2 moves to the previous-page button.
						this.cursorRow -= 1;
						
						// On page 3 only rows 2 and 3 hold items, so moving up from the next-page
						// button skips to row 3.
						if ((this.checkPage == 3) && (this.cursorRow <= 6) && (this.cursorRow >= 4))
						{
							this.cursorRow = 3;
						}
						// Up from row 1 leaves the list and shows the tab intro again.
						if(this.cursorRow <= 0){
							this.cursorRow = 0;
							this.inClinicSubMode = 0;
						}
					}
				}
				else if(this.clinicTab == 3)
				{
					if(this.inClinicSubMode == 0)
					{
						this.menuState = 1;
						this.panelMode = 1;
					}
					else
					{
						if(this.diagnosisStage == 0)
						{
							this.cursorRow -= 1;
							if(this.cursorRow <= 0){
								this.cursorRow = 0;
								this.inClinicSubMode = 0;
							}
						}
						else if(this.diagnosisStage == 1)
						{	
							this.cursorRow -= 1;
							if(this.cursorRow <= 0){
								this.cursorRow = 0;
								this.inClinicSubMode = 0;
							}
						}
						else if(this.diagnosisStage == 2)
						{	
							// With method 3 only rows 1..3 hold drugs, so up from the confirm row
							// jumps from 5 to 3.
							if(this.selectedMethod == 3)
							{
								this.cursorRow -= 1;
								if ((this.cursorRow <= 5) && (this.cursorRow >= 4))
								{
									this.cursorRow = 3;
								}
								if(this.cursorRow <= 0)
								{
									this.cursorRow = 0;
									this.inClinicSubMode = 0;
								}
							}
							else{
								this.cursorRow -= 1;
								if(this.cursorRow <= 0){
									this.cursorRow = 0;
									this.inClinicSubMode = 0;
								}
							}
						}
						
					}
				}
			}
			else if (keyCode == -3)
			{
				// Left moves one tab back, but only while tabs 2 and 3 show their intro.
				if (this.clinicTab != 0)
				{
					if (this.clinicTab == 1){
						this.clinicTab = 0;
					}
					else if(this.clinicTab == 2){
						if (this.inClinicSubMode == 0){
							this.clinicTab = 1;
						}
					}
						
					else if(this.clinicTab == 3){
						if (this.inClinicSubMode == 0){
							this.clinicTab = 2;
						}
					}
				}
			}
			else if (keyCode == -4){
					
				// Right moves one tab on; tab 3 is the last and an exam list in use blocks the
				// move.
				if (this.clinicTab == 0){
					this.clinicTab = 1;
				}else if (this.clinicTab == 1){
					this.clinicTab = 2;
				}	
				else if(this.clinicTab == 2){
					if (this.inClinicSubMode == 0){				    	 
						this.clinicTab = 3;
					}
				}								
				else if(this.clinicTab == 3){
					if (this.inClinicSubMode == 0){

					}
				}
			}
			else if (keyCode == -2){
					
				// Down only acts inside an exam or diagnosis list.
				if (this.clinicTab == 2)
				{
					if (this.inClinicSubMode != 0)
					{
						this.cursorRow += 1;
						// On page 3 moving below row 3 jumps to the next-page button at row 7.
						if (this.checkPage == 3){
							if (this.cursorRow >= 4){
								this.cursorRow = 7;
							}
						}
						else{	
							if(this.cursorRow >= 7){
								this.cursorRow = 7;
							}	
						}
					}
				}
				else if(this.clinicTab == 3)
				{
					if(this.diagnosisStage == 0)
					{
						if(this.inClinicSubMode != 0){
								this.cursorRow += 1;
								if(this.cursorRow >= 6){
									this.cursorRow = 6;
								}
						}
					}
					else if(this.diagnosisStage == 1)
					{
						if(this.inClinicSubMode != 0)
						{
								this.cursorRow += 1;
								if(this.cursorRow >= 6){
									this.cursorRow = 6;
								}
								
						}
						
					}
					else if(this.diagnosisStage == 2)
					{	
						if(this.inClinicSubMode != 0)
						{
							// Three drug rows for method 3, so moving below row 3 jumps to the
							// confirm row.
							if(this.selectedMethod == 3){
									this.cursorRow += 1;
									if(this.cursorRow >= 4){
										this.cursorRow = 6;
									}
							}
							else{
									this.cursorRow += 1;
									if(this.cursorRow >= 6){
										this.cursorRow = 6;
									}
							}
						}
					}					
				}					
			}
		}
	   
		// serviceRepaints makes the repaint finish before the key event returns.
		this.repaint();
		this.serviceRepaints();
	}
	
	/**
	 * Draws the surgery room: the left side holds the step pool and plan row, the right panel at x
	 * 93 holds five-character lines of text. Any exception ends the paint silently.
	 */
	private final void drawSurgery(Graphics graphics)
	{	   
		try{
			if (this.panelImage == null)
			{
				this.panelImage = Image.createImage("/s1.png");
			}
			graphics.drawImage(this.panelImage, 0, 39, Graphics.TOP | Graphics.LEFT);		    
			graphics.setColor(0xffdf20);
			graphics.fillRect(93, 39, 83, 165);
			// Map-menu focus: a preview with the procedure name and patient, or waiting text when
			// no plan exists.
			if (this.menuState == 1){
				if(surgeryPlan == null){
					if (this.lowerImage == null)
					{
						this.lowerImage = Image.createImage("/s2.png");
					}
					graphics.drawImage(this.lowerImage, 93, 39, Graphics.TOP | Graphics.LEFT);
					String str = "现在还没有来手术的病人！";
					int len = str.length();
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 35) / 5 * 18 + 10, Graphics.TOP | Graphics.LEFT);
					}
				}
				else{
					
					if(this.patientImage == null){
						this.patientImage = Image.createImage("/r" + surgeryPlan[1] + ".png");
					}
					graphics.drawImage(this.patientImage, 93, 135, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(0x000000);
					// Column 0 of the procedure row is its name; five characters per line from y
					// 40.
					String str = MedicalKnowledge.surgeryProcedures[surgeryPlan[0] - 1][0];
					int len = str.length();	
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			else
			{
				// rank 0 means getRankTitle has not run yet; see the field note.
				if(this.rank >= 1){
					
					// Intro stage shows column surgeryStepIndex, which initSurgery set to 1.
					if( this.surgeryStage == 0)
					{
						graphics.setColor(0x000000);
						graphics.drawString("待选步骤：" , 2, 40, Graphics.TOP | Graphics.LEFT);
						graphics.drawString("安排方案：" , 2, 102, Graphics.TOP | Graphics.LEFT);
						String str = MedicalKnowledge.surgeryProcedures[surgeryPlan[0] - 1][this.surgeryStepIndex];
						int len = str.length();	
						graphics.setColor(0x000000);
						
						for (int i = 0; i < len; i += 5)
						{
							graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
						}
						graphics.setColor(0xff002a);
						graphics.drawRect(23, 184, 69, 19);
						graphics.setColor(0xffdf20);
						graphics.fillRect(24, 185, 68, 18);
						graphics.setColor(0x000000);
						graphics.drawString("准备好了", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
					}					
					else if(this.surgeryStage == 1)
					{
						if(this.patientImage == null){
							this.patientImage = Image.createImage("/r" + surgeryPlan[1] + ".png");
						}
						graphics.drawImage(this.patientImage, 93, 135, Graphics.TOP | Graphics.LEFT);
						graphics.setColor(0x000000);
						graphics.drawString("待选步骤：" , 2, 40, Graphics.TOP | Graphics.LEFT);
						graphics.drawString("安排方案：" , 2, 102, Graphics.TOP | Graphics.LEFT);
						
						String str = MedicalKnowledge.surgeryProcedures[surgeryPlan[0] - 1][this.surgeryStepIndex];
						int len = str.length();	
						graphics.setColor(0x000000);
						for (int i = 0; i < len; i += 5)
						{
							graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
						}
						
						// Pool tile i is drawn at x 4 + (i % 5)*18, y 62 + (i / 5)*21, five per
						// row.
						for(int i = 0; i < this.surgerySteps.length; i++)
						{
							graphics.drawImage(this.symbolImages[i], 4 + (i % 5) * 18, 62 + i / 5 * 21, Graphics.TOP | Graphics.LEFT);
						}				
						// Plan slots show the tile of the chosen pool position; rows are 31 px
						// apart starting at y 134.
						for(int i = 0; i < this.surgeryChoices.length; i++)
						{
							if(this.surgeryChoices[i] != 0)
							{
								graphics.drawImage(this.symbolImages[this.surgeryChoices[i] - 1], 4 + (i % 5) * 18, 134 + i / 5 * 31, Graphics.TOP | Graphics.LEFT);
						   	}
						}
						// Cursor frame for position c: c = 7 gives x 1 + 1*18 = 19 and y 59 + 1*21
						// = 80.
						if((this.surgeryMode == 1) && !( this.surgeryStepCursor == 0))
						{
							graphics.setColor(0xff002a);
							graphics.drawRect( 1 + ((this.surgeryStepCursor - 1) % 5) * 18, 59 + ((this.surgeryStepCursor - 1) / 5) * 21, 18, 20);
							
						}
						if (!(this.surgeryChoiceCursor == 0))
					   	{
					   	    graphics.setColor(0x0030FF);
					   	    graphics.drawRect(2 + ((this.surgeryChoiceCursor - 1) % 5) * 18, 132 + ((this.surgeryChoiceCursor - 1) / 5) * 31, 18, 19);
					   	}
						// The start button is framed only while surgeryMode 3 has focus.
						if(this.surgeryMode == 3)
						{
							
							graphics.setColor(0xff002a);
							graphics.drawRect(23, 184, 69, 19);
							graphics.setColor(0xffdf20);
							graphics.fillRect(24, 185, 68, 18);
							graphics.setColor(0x000000);
							graphics.drawString("开始手术", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else
						{
							graphics.setColor(0x000000);
							graphics.drawString("开始手术", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
						}				    	
					}
					else if(this.surgeryStage == 2)
					{
						// Fixed text; rewardPatient applies the matching amounts.
						String str = "祝贺你！人们都称你神医！你的形象上升50点,医术上升100点，奖励1000块!";
						int len = str.length();	
						graphics.setColor(0x000000);
						for (int i = 0; i < len; i += 5)
						{
							graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
						}
						graphics.setColor(0xff002a);
						graphics.drawRect(23, 184, 69, 19);
						graphics.setColor(0xffdf20);
						graphics.fillRect(24, 185, 68, 18);
						graphics.setColor(0x000000);
						graphics.drawString("回办公室", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
					}
					else if(this.surgeryStage == 3)
					{
						String str = "好怕怕！没有人敢来手术了！是活人都让你给医死了！兽医呀，你！";
						int len = str.length();	
						graphics.setColor(0x000000);
						for (int i = 0; i < len; i += 5)
						{
							graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
						}
						graphics.setColor(0xff002a);
						graphics.drawRect(23, 184, 69, 19);
						graphics.setColor(0xffdf20);
						graphics.fillRect(24, 185, 68, 18);
						graphics.setColor(0x000000);
						graphics.drawString("从头再来", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
					}					   			    
					
				}
				else{
					// Rank 0 screen: the refusal text and a button that returns to the home
					// screen.
					if (this.lowerImage == null)
					{
						this.lowerImage = Image.createImage("/s2.png");
					}
					graphics.drawImage(this.lowerImage, 93, 39, Graphics.TOP | Graphics.LEFT);
					String str = "对不起！您还没有资格做手术，还要努力哦！";
					int len = str.length();
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 35) / 5 * 18 + 10, Graphics.TOP | Graphics.LEFT);
					}
					
					graphics.setColor(0xff002a);
					graphics.drawRect(23, 184, 69, 19);
					graphics.setColor(0xffdf20);
					graphics.fillRect(24, 185, 68, 18);
					graphics.setColor(0x000000);
					graphics.drawString("回去吧！", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}catch(Exception ex){
			
		}
	   		
	}
	
	/**
	 * Handles surgery keys. menuState 1 is the shared map-menu code; otherwise the stage and focus
	 * row decide. Pool and plan cursors are 1-based with five per row, and every move also updates
	 * surgeryStepIndex so the right panel describes what is focused.
	 */
	private final void handleSurgeryKey(int keyCode)
	{
		if (this.menuState == 1)
		{
			if (keyCode == -5)
			{
				if (this.menuIndex == 1){
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.subMenuIndex = 1;
					this.subScreen = 1;
				}else if (this.menuIndex == 2){
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 2;
					nextPatient();
				}else if (this.menuIndex == 3){       			
					// Own room: images stay and initSurgery keeps an existing plan.
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 3;
					if(this.rank >= 1){
						this.initSurgery();
					}else{
						this.surgeryPlan = null;
					}
				}else if (this.menuIndex == 4){
					this.clearImages();
					this.initEmergency();
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 4;

				}else if (this.menuIndex == 5){
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.loungeMode = 1;
					this.subScreen = 5;
				}else if (this.menuIndex == 6){
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.subScreen = 6;
					this.screenState = 1;
				}
			}
			else if (keyCode == -4){
				this.menuIndex += 1;
				if (this.menuIndex >= 6)
				{
					this.menuIndex = 6;
				}
				
				if (this.menuIndex == 6)
				{
					this.atLastMenuItem = true;
				}
			}
			else if (keyCode == -3)
			{
				this.atLastMenuItem = false;
				this.menuIndex -= 1;
				if (this.menuIndex <= 1)
				{
					this.menuIndex = 1;
				}
			}
		}
		else
		{
			if (keyCode == -5)
			{
				if(this.rank >= 1){
					if( this.surgeryStage == 0)
					{
						// Start only works with the start button focused, which initSurgery sets;
						// focus moves to pool position 1.
						if(this.surgeryMode == 3)
						{
							this.surgeryStage = 1;
							this.surgeryMode = 1;
							this.surgeryStepCursor = 1;
							this.surgeryChoiceCursor = 0;
							this.surgeryStepIndex = this.surgerySteps[(this.surgeryStepCursor - 1)];	            			
						}
					}
					
					else if(this.surgeryStage == 1)
					{	
						// Select on the pool copies the focused position into the focused plan
						// slot, once a slot has been focused.
						if(this.surgeryMode == 1)
						{
							if (!( this.surgeryChoiceCursor == 0 ))
						   	{
						   	    this.surgeryChoices[(this.surgeryChoiceCursor - 1)] = this.surgeryStepCursor;
						   		
						   	}
							
						}
						else if(this.surgeryMode == 2)
						{	
							// Select on the plan row empties the focused slot and returns focus to
							// the pool.
							if (!( this.surgeryChoiceCursor == 0 ))
					    	{
								if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
								{
									this.surgeryStepIndex = 0;
								}
								else
								{
									this.surgeryChoices[(this.surgeryChoiceCursor - 1)] = 0;
									this.surgeryStepIndex = 0;   		
								}
							}
							this.surgeryMode = 1;
						}
						else if(this.surgeryMode == 3)
						{	
							// Translates each slot's pool position into its column; empty slots
							// give 0 and fail the check.
							int[] surgeryOrder = new int[this.surgeryChoices.length];
							for (int i = 0; i < this.surgeryChoices.length; i++)
							{
								int x = this.surgeryChoices[i];
								if (x == 0)
								{
									surgeryOrder[i] = 0;
								}
								else
								{
									surgeryOrder[i] = this.surgerySteps[(x - 1)];
								}
							}
							// Wins only when the columns read 2, 3, ..., 8 in order. With pool
							// {6,2,5,3,4,7,8} the winning slots hold positions {2,4,5,3,1,6,7}.
							if(this.surgeryChoices.length == 7)
							{
								if( (surgeryOrder[0] == 2 ) && (surgeryOrder[1] == 3 ) && (surgeryOrder[2] == 4 ) && (surgeryOrder[3] == 5 ) && (surgeryOrder[4] == 6) && (surgeryOrder[5] == 7 ) && (surgeryOrder[6] == 8 ))
								   	{
									this.surgeryStage = 2;	            					
									rewardPatient(0);		    							    	
								   	}
								else
								{
									this.surgeryStage = 3;
									applyPenalty();	
								}
							}
							else if(this.surgeryChoices.length == 10)
							{
								// Ten-step check, columns 2..11. With pool {6,2,10,5,11,3,4,7,9,8}
								// the winning slots hold positions {2,6,7,4,1,8,10,9,3,5}.
								if( (surgeryOrder[0] == 2 ) && (surgeryOrder[1] == 3 ) && (surgeryOrder[2] == 4) && (surgeryOrder[3] == 5 ) && (surgeryOrder[4] == 6 ) && (surgeryOrder[5] == 7 ) && (surgeryOrder[6] == 8 ) && (surgeryOrder[7] == 9 ) && (surgeryOrder[8] == 10 ) && (surgeryOrder[9] == 11))
								   	{
									    this.surgeryStage = 2;	            					 	
									    rewardPatient(0);
								   	}
								else
								{
								    this.surgeryStage = 3;
								    applyPenalty();
								}
							}
						}
					}
					else if(this.surgeryStage == 2 || this.surgeryStage == 3)
					{
						// Select on a result clears the plan and returns to the home screen, so
						// the next entry builds a new surgery.
						this.surgeryPlan = null;
						this.surgeryChoices = null;
						this.surgerySteps = null;
						this.surgeryStage = 0;
			            this.surgeryStepIndex = 0;
			            this.surgeryMode = 0;
			            this.surgeryStepCursor = 0;
			            this.surgeryChoiceCursor = 0;
			            
			            this.clearImages();
						this.menuState = 2;
						this.panelMode = 2;
						this.menuIndex = 1;
						this.subMenuIndex = 1;
						this.subScreen = 1;
					}
				}else{
					// Below rank 1 select just returns to the home screen.
					this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.menuIndex = 1;
					this.subMenuIndex = 1;
					this.subScreen = 1;
				}				    	
			}
			else if (keyCode == -1){			
				if(this.rank >= 1){
					
					if(this.surgeryStage == 0)
					{
						if(this.surgeryMode == 3)
					    {
							this.menuState = 1;
							this.panelMode = 1;
					    }			    	
					}				
					else if(this.surgeryStage == 1)
					{	
						// Up from the pool's first row hands focus back to the map menu; from a
						// lower row it moves up five positions.
						if(this.surgeryMode == 1){
							if(this.surgeryStepCursor <= 5)
							{
								this.menuState = 1;
								this.panelMode = 1;
							}
							else
							{
								this.surgeryStepCursor -= 5;
								this.surgeryStepIndex = this.surgerySteps[(this.surgeryStepCursor - 1)];
							}
				    	}
						else if(this.surgeryMode == 2)
						{
							// Up from the plan's first row returns to the pool, placing the cursor
							// on position 1 if none was focused.
							if(this.surgeryChoiceCursor <= 5)
							{
								this.surgeryMode = 1;
								if(this.surgeryStepCursor == 0)
								{
									this.surgeryStepCursor = 1;
									this.surgeryStepIndex = this.surgerySteps[(this.surgeryStepCursor - 1)];
								}
								else{
									this.surgeryStepIndex = this.surgerySteps[(this.surgeryStepCursor - 1)];
								}
							}
							else
							{
								this.surgeryChoiceCursor -= 5;
								if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
								{
									this.surgeryStepIndex = 0;
								}
								else{
									this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];				    		
								}
							}
						}
						else if (this.surgeryMode == 3)
						{
							// Up from the start button focuses the plan row, at slot 1 if none was
							// focused.
							this.surgeryMode = 2;
							if(this.surgeryChoiceCursor == 0)
							{
								this.surgeryChoiceCursor = 1;
								if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
								{
									this.surgeryStepIndex = 0;
								}
								else{
									this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];    				    		
								}
							}
							else
							{
								if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
								{
									this.surgeryStepIndex = 0;
								}
								else
								{
					    			this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];
								}
							}
						}
					}
				}    
			}
			else if (keyCode == -2)
			{
				if(this.rank >= 1)
				{
					if(this.surgeryStage == 1)
					{	
						if(this.surgeryMode == 1)
						{
							// Down moves five positions; if that passes the pool's end focus drops
							// to the plan row. With 7 steps, position 3 gives 8 and drops,
							// position 2 gives 7 and moves.
							int next = this.surgeryStepCursor + 5;
							if(next > (this.surgerySteps.length))
							{
								this.surgeryMode = 2;
								if (this.surgeryChoiceCursor == 0)
								{
									this.surgeryChoiceCursor = 1;
									if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
									{
										this.surgeryStepIndex = 0;
									}
									else
									{  		
										this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];
									}
								}
								else
								{
								    if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
								    {
								    	  this.surgeryStepIndex = 0;
								    }
								    else
								    {
	    		            	      this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];
								    }
								}				    	
							}
							else
							{									   					
								this.surgeryStepCursor = next;
			    		        this.surgeryStepIndex = this.surgerySteps[(this.surgeryStepCursor - 1)];
			                }
				    	}
						else if(this.surgeryMode == 2)
						{	
							// Down past the plan's last row focuses the start button.
							int next = this.surgeryChoiceCursor + 5;
							if(next > (this.surgeryChoices.length))
							{
								this.surgeryMode = 3;
								this.surgeryStepIndex = 0;	    				    		
							}
							else
							{
								this.surgeryChoiceCursor = next;
								if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
								{
									this.surgeryStepIndex = 0;
								}
								else{					    			
									this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];				    			
								}
							}
						}
					}
				}
			}
			else if (keyCode == -3)
			{
				if(this.rank >= 1)
				{
					// Left moves one position within the focused row, stopping at 1.
					if(this.surgeryMode == 1)
					{
						this.surgeryStepCursor -= 1;
						if(this.surgeryStepCursor <= 0){
							this.surgeryStepCursor = 1;
						}
						this.surgeryStepIndex = this.surgerySteps[(this.surgeryStepCursor - 1)];
					}
					else if(this.surgeryMode == 2)
					{
						this.surgeryChoiceCursor -= 1;
						if (this.surgeryChoiceCursor <= 0)
						{
							this.surgeryChoiceCursor = 1;
						}
						if (this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
						{
							this.surgeryStepIndex = 0;
						}
						else
						{
		    			    this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];
						}
					}
				}    	
			}
			else if (keyCode == -4)
			{
				if(this.rank >= 1){
					
					// Right moves one position, stopping at the row's length.
					if(this.surgeryMode == 1)
					{
						this.surgeryStepCursor += 1;
						if(this.surgeryStepCursor > this.surgerySteps.length)
						{
							this.surgeryStepCursor = this.surgerySteps.length;
						}
						this.surgeryStepIndex = this.surgerySteps[(this.surgeryStepCursor - 1)];
					}
					else if(this.surgeryMode == 2)
					{	
						this.surgeryChoiceCursor += 1;
						if(this.surgeryChoiceCursor > (this.surgeryChoices.length ))
						{
							this.surgeryChoiceCursor = this.surgeryChoices.length;
						}
						if(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] == 0)
						{
							this.surgeryStepIndex = 0;
						}
						else
						{	    			   
			    		    this.surgeryStepIndex = this.surgerySteps[(this.surgeryChoices[(this.surgeryChoiceCursor - 1)] - 1)];				    		
						}
					}
				}    	
			}
		}
		this.repaint();
		this.serviceRepaints();
	}
	
	/**
	 * Starts a new emergency every time this is called, replacing any unfinished one. procedure
	 * is 1..10 and picture is the patient picture 1..8.
	 */
	private final void initEmergency()
	{
		// Stage 0 with the start button focused and column 1 shown, the same starting point as
		// surgery.
		this.emergencyStage = 0;
    	this.emergencyStepIndex = 1;
    	this.emergencyMode = 3;
    	
    	this.emergencyStepCursor = 0;
    	this.emergencyChoiceCursor = 0;
    	
    	// Procedure 1..firstAidProcedures.length; the unsigned shift keeps the modulo
    	// non-negative.
    	int procedure = (new Random().nextInt() >>> 1) % MedicalKnowledge.firstAidProcedures.length + 1;
    	int picture = (new Random().nextInt() >>> 1) % 8 + 1;
     	this.emergencyPlan = new int[2];
     	this.emergencyPlan[0] = procedure;
    	this.emergencyPlan[1] = picture;
     	
    	// Columns 0 and 1 are the name and intro, so the rest are steps.
    	int length = MedicalKnowledge.firstAidProcedures[(procedure - 1)].length - 2;
    	this.emergencySteps = new int[length];
    	// Fixed shuffles for 3 to 6 steps. With 4 steps {5,2,4,3} the winning slots hold positions
    	// {2,4,3,1}.
    	if(length == 3)
    	{
    		this.emergencySteps = new int[] { 4, 2, 3 };
    	}
    	else if(length == 4)
    	{
    		this.emergencySteps = new int[] { 5, 2, 4, 3 };
    	}
    	else if(length == 5)
    	{
    		this.emergencySteps = new int[] { 6, 2, 5, 3, 4 };
    	}
    	else if(length == 6)
    	{
    		this.emergencySteps = new int[] { 6, 2, 4, 5, 3, 7 };
    	}
    	this.emergencyChoices = new int[length];
					    	

	}
	
	/**
	 * Draws the emergency room with the same layout and focus rules as drawSurgery, without a rank
	 * check.
	 */
	private final void drawEmergency(Graphics graphics)
	{	   
		try{
			if (this.panelImage == null)
			{
				this.panelImage = Image.createImage("/s1.png");
			}
			graphics.drawImage(this.panelImage, 0, 39, Graphics.TOP | Graphics.LEFT);		    
			graphics.setColor(0xffdf20);
			graphics.fillRect(93, 39, 83, 165);
			if (this.menuState == 1){
				// emergencyPlan is null only after a finished emergency; other doors call
				// initEmergency on entry.
				if(this.emergencyPlan == null){
					if (this.lowerImage == null)
					{
						this.lowerImage = Image.createImage("/jz.png");
					}
					graphics.drawImage(this.lowerImage, 93, 39, Graphics.TOP | Graphics.LEFT);
					String str = "现在还没有来急诊的病人！";
					int len = str.length();
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 35) / 5 * 18 + 10, Graphics.TOP | Graphics.LEFT);
					}
				}
				else{
					if(this.patientImage == null){
						this.patientImage = Image.createImage("/r" + this.emergencyPlan[1] + ".png");
					}
					graphics.drawImage(this.patientImage, 93, 135, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(0x000000);
					String str = MedicalKnowledge.firstAidProcedures[(this.emergencyPlan[0] - 1)][0];
					int len = str.length();	
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			else
			{
				// Intro stage shows column 1 and the framed start button.
				if( this.emergencyStage == 0)
				{
					if(this.patientImage == null){
						this.patientImage = Image.createImage("/r" + this.emergencyPlan[1] + ".png");
					}
					graphics.drawImage(this.patientImage, 93, 135, Graphics.TOP | Graphics.LEFT);			
					graphics.setColor(0x000000);
					graphics.drawString("待选步骤：" , 2, 40, Graphics.TOP | Graphics.LEFT);
					graphics.drawString("安排方案：" , 2, 102, Graphics.TOP | Graphics.LEFT);
					String str = MedicalKnowledge.firstAidProcedures[(this.emergencyPlan[0] - 1)][this.emergencyStepIndex];
					int len = str.length();	
					graphics.setColor(0x000000);
					
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setColor(0xff002a);
					graphics.drawRect(23, 184, 69, 19);
					graphics.setColor(0xffdf20);
					graphics.fillRect(24, 185, 68, 18);
					graphics.setColor(0x000000);
					graphics.drawString("准备好了", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
				}					
				else if(this.emergencyStage == 1)
				{
					
					
					if(this.patientImage == null){
						this.patientImage = Image.createImage("/r" + this.emergencyPlan[1] + ".png");
					}
					
					graphics.drawImage(this.patientImage, 93, 135, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(0x000000);
					graphics.drawString("待选步骤：" , 2, 40, Graphics.TOP | Graphics.LEFT);
					graphics.drawString("安排方案：" , 2, 102, Graphics.TOP | Graphics.LEFT);
					
					
					String str = MedicalKnowledge.firstAidProcedures[(this.emergencyPlan[0] - 1)][this.emergencyStepIndex];
					int len = str.length();	
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
					}
					
					// Tiles and cursor frames use the same grid as the surgery pool and plan rows.
					for(int i = 0; i < this.emergencySteps.length; i++)
					{
						graphics.drawImage(this.symbolImages[i], 4 + (i % 5) * 18, 62 + i / 5 * 21, Graphics.TOP | Graphics.LEFT);
					}				
					for(int i = 0; i < this.emergencyChoices.length; i++)
					{
						if(!(this.emergencyChoices[i] == 0))
						{
							graphics.drawImage(this.symbolImages[this.emergencyChoices[i] - 1], 4 + (i % 5) * 18, 134 + i / 5 * 31, Graphics.TOP | Graphics.LEFT);
					   	}
					}
					if((this.emergencyMode == 1) && !(this.emergencyStepCursor == 0) )
					{
						graphics.setColor(0xff002a);
						graphics.drawRect( 1 + ((this.emergencyStepCursor - 1) % 5) * 18, 59 + ((this.emergencyStepCursor - 1) / 5) * 21, 18, 20);
						
					}
					if( !(this.emergencyChoiceCursor == 0 ))
				   	{
				   	    graphics.setColor(0x0030FF);
				   	    graphics.drawRect(2 + ((this.emergencyChoiceCursor - 1) % 5) * 18, 132 + ((this.emergencyChoiceCursor - 1) / 5) * 31, 18, 19);
				   	    
				   	}
					if((this.emergencyMode == 3))
					{							
						graphics.setColor(0xff002a);
						graphics.drawRect(23, 184, 69, 19);
						graphics.setColor(0xffdf20);
						graphics.fillRect(24, 185, 68, 18);
						graphics.setColor(0x000000);
						graphics.drawString("开始急诊", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
					}
					else{
						graphics.setColor(0x000000);
						graphics.drawString("开始急诊", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
					}				    	
				}
				else if(this.emergencyStage == 2){
					String str = "祝贺你！人们都称你神医！你的形象上升50点,医术上升100点，奖励1000块!";
					int len = str.length();	
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setColor(0xff002a);
					graphics.drawRect(23, 184, 69, 19);
					graphics.setColor(0xffdf20);
					graphics.fillRect(24, 185, 68, 18);
					graphics.setColor(0x000000);
					graphics.drawString("回办公室", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
				}else if(this.emergencyStage == 3){
					
					String str = "好怕怕！没有人敢来急症了！是活人都让你给医死了！兽医呀，你！";
					int len = str.length();	
					graphics.setColor(0x000000);
					for (int i = 0; i < len; i += 5)
					{
						graphics.drawString(str.substring(i, ((i + 5 > len) ? len : i + 5)), 94, (i + 10) / 5 * 18 + 4, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setColor(0xff002a);
					graphics.drawRect(23, 184, 69, 19);
					graphics.setColor(0xffdf20);
					graphics.fillRect(24, 185, 68, 18);
					graphics.setColor(0x000000);
					graphics.drawString("从头再来", 59, 204, Graphics.BOTTOM | Graphics.HCENTER);
				}			   			    
			
			}
		}catch(Exception ex){
			
		}
	   		
	}
	
	/**
	 * Mirror of handleSurgeryKey for the emergency, checking 3 to 6 step plans and rewarding with
	 * type 1.
	 */
	private final void handleEmergencyKey(int keyCode)
	{
		if (this.menuState == 1)
		{
			if (keyCode == -5)
			{
				if (this.menuIndex == 1){
					this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subMenuIndex = 1;
    				this.subScreen = 1;
				}else if (this.menuIndex == 2){
					this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 2;      		
    				nextPatient();
				}else if (this.menuIndex == 3){              			
					this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 3; 
    				if(this.rank >= 1){
						this.initSurgery();
					}else{
						this.surgeryPlan = null;
					}
				}else if (this.menuIndex == 4){	
    				// Own room keeps the emergency in progress; the other doors start a new one.
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 4;
    				
    			}else if (this.menuIndex == 5){              			
					this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.loungeMode = 1;
    				this.subScreen = 5;
				}else if (this.menuIndex == 6){
					this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 6;
    				this.screenState = 1;
				}
			}
			else if (keyCode == -4){
				this.menuIndex += 1;
    	       	if (this.menuIndex >= 6)
    	       	{
    	       		this.menuIndex = 6;
    	       	}
    	       	
    	       	if (this.menuIndex == 6)
    	       	{
    	       		 this.atLastMenuItem = true;
    	       	}
			}
			else if (keyCode == -3)
			{
				this.atLastMenuItem = false;
				this.menuIndex -= 1;
    	       	if (this.menuIndex <= 1)
    	       	{
    	       		this.menuIndex = 1;
    	       	}
			}
			
		}
		else
		{
			if (keyCode == -5)
			{
				if( this.emergencyStage == 0)
				{
					if(this.emergencyMode == 3)
					{
						this.emergencyStage = 1;
						this.emergencyMode = 1;
						this.emergencyStepCursor = 1;
						this.emergencyChoiceCursor = 0;
						this.emergencyStepIndex = this.emergencySteps[(this.emergencyStepCursor - 1)];	            			
					}
				}
				
				else if(this.emergencyStage == 1)
				{	
					if(this.emergencyMode == 1)
					{
						if (!(this.emergencyChoiceCursor == 0 ))
					   	{
					   	    this.emergencyChoices[(this.emergencyChoiceCursor - 1)] = this.emergencyStepCursor;
					   		
					   	}
					}
					else if(this.emergencyMode == 2)
					{	
						
						if (!( this.emergencyChoiceCursor == 0 ))
				    	{
							if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
							{
								this.emergencyStepIndex = 0;
							}
							else
							{
								this.emergencyChoices[(this.emergencyChoiceCursor - 1)] = 0;
								this.emergencyStepIndex = 0;			    			
							}
						}
						this.emergencyMode = 1;
					}
					else if(this.emergencyMode == 3){					
						// Translates plan slots into columns exactly as the surgery check does.
						int[] emergencyOrder = new int[this.emergencyChoices.length];
						for (int i = 0; i < this.emergencyChoices.length; i++)
						{
							int x = this.emergencyChoices[i];
							if (x == 0)
							{
								emergencyOrder[i] = 0;
							}
							else
							{
								emergencyOrder[i] = this.emergencySteps[(x - 1)];
							}
						}
						// Three steps win with columns 2, 3, 4; with pool {4,2,3} the winning
						// slots hold positions {2,3,1}.
						if(this.emergencyChoices.length == 3){
							if( (emergencyOrder[0] == 2 ) && (emergencyOrder[1] == 3 ) && (emergencyOrder[2] == 4 ))
						   	{
								this.emergencyStage = 2;	            					  
	            				rewardPatient(1);
						   	}
						   	else
						   	{
						   		this.emergencyStage = 3;
						   		applyPenalty();
						   	}
							    			
						}
						else if(this.emergencyChoices.length == 4){
							if( (emergencyOrder[0] == 2 ) && (emergencyOrder[1] == 3 ) && (emergencyOrder[2] == 4) && (emergencyOrder[3] == 5 ))
						   	{
								this.emergencyStage = 2;	            					 	
			            		rewardPatient(1);
						   	}
						   	else
						   	{
						       	this.emergencyStage = 3;
						       	applyPenalty();
						   	}
							
						}
						else if(this.emergencyChoices.length == 5){
							if( (emergencyOrder[0] == 2 ) && (emergencyOrder[1] == 3 ) && (emergencyOrder[2] == 4 ) && (emergencyOrder[3] == 5 ) && (emergencyOrder[4] == 6))
						   	{
								this.emergencyStage = 2;
								rewardPatient(1);
							}
						 	else
						   	{
						       	this.emergencyStage = 3;
						       	applyPenalty();	
						   	}
							    			
						}
						else if(this.emergencyChoices.length == 6){
							if( (emergencyOrder[0] == 2 ) && (emergencyOrder[1] == 3 ) && (emergencyOrder[2] == 4 ) && (emergencyOrder[3] == 5 ) && (emergencyOrder[4] == 6) && (emergencyOrder[5] == 7))
						   	{
								this.emergencyStage = 2;
								rewardPatient(1);
			            	}
						    else
						   	{
						        this.emergencyStage = 3;
						        applyPenalty();
						   	}
						}
							    		
					}
				}		
				else if(this.emergencyStage == 2 || this.emergencyStage == 3)
				{
					// Select on a result discards the emergency and returns to the home screen.
					this.emergencyPlan = null;
					this.emergencyChoices = null;
					this.emergencySteps = null;		        
					this.emergencyStage = 0;
		    		this.emergencyStepIndex = 0;
		    		this.emergencyMode = 0;
		    	    this.emergencyStepCursor = 0;
		    	    this.emergencyChoiceCursor = 0;
		    	    
		    	    this.clearImages();
					this.menuState = 2;
					this.panelMode = 2;
					this.menuIndex = 1;
					this.subMenuIndex = 1;
					this.subScreen = 1;
				}				    			    	    	
			}
			else if (keyCode == -1){	
				if(this.emergencyStage == 0)
				{
					if(this.emergencyMode == 3)
				    {
						this.menuState = 1;
						this.panelMode = 1;
				    }			    	
				}				
				else if(this.emergencyStage == 1)
				{	
					if(this.emergencyMode == 1){
						if(this.emergencyStepCursor <= 5)
						{
							this.menuState = 1;
							this.panelMode = 1;
						}
						else
						{
							
							this.emergencyStepCursor -= 5;
							this.emergencyStepIndex = this.emergencySteps[(this.emergencyStepCursor - 1)];
						}
			    	}
					else if(this.emergencyMode == 2)
					{
						if(this.emergencyChoiceCursor <= 5)
						{
							
							this.emergencyMode = 1;
							
							if(this.emergencyStepCursor == 0)
							{
								this.emergencyStepCursor = 1;
								this.emergencyStepIndex = this.emergencySteps[(this.emergencyStepCursor - 1)];
							}
							else{
								
								this.emergencyStepIndex = this.emergencySteps[(this.emergencyStepCursor - 1)];
							}
						}
						else
						{
							
							this.emergencyChoiceCursor -= 5;
							if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
							{
								this.emergencyStepIndex = 0;
							}
							else{
								this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];			    		
							}
						}
					}
					else if (this.emergencyMode == 3)
					{
						this.emergencyMode = 2;
						if(this.emergencyChoiceCursor == 0)
						{
							this.emergencyChoiceCursor = 1;
							if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
							{
								this.emergencyStepIndex = 0;
							}
							else{
								this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];    				    		
							}
						}
						else
						{
							if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
							{
								this.emergencyStepIndex = 0;
							}
							else
							{
				    			this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];
							}
						}
					}
				}    
			}
			else if (keyCode == -2)
			{
					if(this.emergencyStage == 1)
					{	
						if(this.emergencyMode == 1)
						{
							int next = this.emergencyStepCursor + 5;
							if(next > (this.emergencySteps.length))
							{
								this.emergencyMode = 2;
								if (this.emergencyChoiceCursor == 0)
								{
									this.emergencyChoiceCursor = 1;
									if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
									{
										this.emergencyStepIndex = 0;
									}
									else
									{  		
										this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];
									}
								}
								else
								{
								    if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
								    {
								    	  this.emergencyStepIndex = 0;
								    }
								    else
								    {
	    		            	      this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];
								    }
								}				    	
							}
							else
							{									   					
								this.emergencyStepCursor = next;
			    		        this.emergencyStepIndex = this.emergencySteps[(this.emergencyStepCursor - 1)];
			                }
				    	}
						else if(this.emergencyMode == 2)
						{	
							int next = this.emergencyChoiceCursor + 5;
							if(next > (this.emergencyChoices.length))
							{
								this.emergencyMode = 3;
								this.emergencyStepIndex = 0;	    				    		
							}
							else
							{
								this.emergencyChoiceCursor = next;
								if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
								{
									this.emergencyStepIndex = 0;
								}
								else{					    			
									this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];	    			
								}
							}
						}
					}

			}
			else if (keyCode == -3)
			{			
					if(this.emergencyMode == 1)
					{
						this.emergencyStepCursor -= 1;
						if(this.emergencyStepCursor <= 0)
						{
							this.emergencyStepCursor = 1;
						}
						this.emergencyStepIndex = this.emergencySteps[(this.emergencyStepCursor - 1)];
					}
					else if(this.emergencyMode == 2)
					{
						this.emergencyChoiceCursor -= 1;
						if (this.emergencyChoiceCursor <= 0)
						{
							this.emergencyChoiceCursor = 1;
						}
						if (this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
						{
							this.emergencyStepIndex = 0;
						}
						else
						{
		    			    this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];
						}
					}
			    	
			}
			else if (keyCode == -4)
			{			
					if(this.emergencyMode == 1)
					{
						
						this.emergencyStepCursor += 1;
						if(this.emergencyStepCursor > this.emergencySteps.length)
						{
							this.emergencyStepCursor = this.emergencySteps.length;
						}
						this.emergencyStepIndex = this.emergencySteps[(this.emergencyStepCursor - 1)];
					}
					else if(this.emergencyMode == 2)
					{	
						
						this.emergencyChoiceCursor += 1;
						if(this.emergencyChoiceCursor > (this.emergencyChoices.length ))
						{
							this.emergencyChoiceCursor = this.emergencyChoices.length;
						}
						if(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] == 0)
						{
							this.emergencyStepIndex = 0;
						}
						else
						{	    			   
			    		    this.emergencyStepIndex = this.emergencySteps[(this.emergencyChoices[(this.emergencyChoiceCursor - 1)] - 1)];				    		
						}
					}
					    	
			}
		}
		this.repaint();
		this.serviceRepaints();
	}
	
	/**
	 * Draws the lounge with the rank title and portrait. loungeMode 1 is treating and 2 is
	 * chatting, and showOnce shows one random line for a single paint.
	 */
	private final void drawLounge(Graphics graphics)
	{
		// Images load into the shared slots; clearImages on entry ensures they hold the lounge
		// files.
		try{
			
			   if (this.panelImage == null)
			   {
			       this.panelImage = Image.createImage("/c1.png");
			   }
			   graphics.drawImage(this.panelImage, 0, 39, Graphics.TOP | Graphics.LEFT);
			   
			   graphics.setColor(0x000000);
			   graphics.drawString("请客", 44, 60, Graphics.BOTTOM | Graphics.HCENTER);
			   graphics.drawString("聊天", 134, 60, Graphics.BOTTOM | Graphics.HCENTER);

			   if (this.lowerImage == null)
			   {
			       this.lowerImage = Image.createImage("/c2.png");
			   }
			   graphics.drawImage(this.lowerImage, 0, 63, Graphics.TOP | Graphics.LEFT);
			   
			   if (this.roomImage == null)
			   {
			       this.roomImage = Image.createImage("/c3.png");
			   }
			   graphics.drawImage(this.roomImage, 111, 63, Graphics.TOP | Graphics.LEFT);
			   
			   graphics.setColor(0xffffff);
			   // getRankTitle must run before the portrait load below, since it sets the rank used
			   // in the file name.
			   graphics.drawString(getRankTitle(), 144, 144, Graphics.BOTTOM | Graphics.HCENTER);

			   if (this.patientImage == null)
			   {
			       this.patientImage = Image.createImage("/d" + this.rank + ".png");
			   }
			   graphics.drawImage(this.patientImage, 120, 64, Graphics.TOP | Graphics.LEFT);
			   
			   // Map-menu focus shows only the room description, eleven characters per line from y
			   // 144.
			   if (this.menuState == 1)
			   {
			       graphics.setColor(0xffdf20);
			       graphics.fillRect(0, 144, 176, 72);
			       String str = "这里是医院的餐厅，一个大师傅正在炒一盘不新鲜的肉！";
			       int len = str.length();
			       graphics.setColor(0x000000);
			       for (int i = 0; i < len; i += 11)
			       {
			           graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 1, (i + 88) / 11 * 18, Graphics.TOP | Graphics.LEFT);
			       }
		
			   }
			   else
			   {
			      if(this.loungeMode == 1)
			      {
			    	 graphics.setColor(0xff0000);
					 graphics.drawRect(9, 41, 70, 20);
					 graphics.setColor(0xffdf20);
					 graphics.fillRect(10, 42, 68, 18);
					 graphics.setColor(0x000000);
					 graphics.drawString("请客", 44, 60, Graphics.BOTTOM | Graphics.HCENTER);
					 if(this.showOnce)
			         {
			    		 // Checked after the key handler's deduction, so spending the last 100
			    		 // shows the no-money line.
			    		 if(this.money > 0){
			    			 graphics.setColor(0xffdf20);
			    		     graphics.fillRect(0, 64, 176, 150);
			    		     // Any of the five treat lines; the wrap starts at y 64 over a box
			    		     // covering the portrait.
			    		     int ran = (new Random().nextInt() >>> 1) % 5;

			    		     String str = this.comfortLines[ran];

			    		     int len = str.length();
			    		     graphics.setColor(0x000000);
			    		     for (int i = 0; i < len; i += 11)
			    		     {
			    		         graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 1, (i + 33) / 11 * 18 + 10, Graphics.TOP | Graphics.LEFT);
			    		     }
			    		  }
			    		  else
			    		  {
			    		      graphics.setColor(0xffdf20);
			    		      graphics.fillRect(0, 144, 176, 72);
			    		      graphics.setColor(0x000000);
			    		      graphics.drawString("你已经没钱请客了！", 0, 144,Graphics.TOP | Graphics.LEFT);
			    		   }
			               // Cleared so the next repaint returns to the prompt text.
			               this.showOnce = false;
			    		}
			    		else
			    		{
			    		   graphics.setColor(0xffdf20);
			    		   graphics.fillRect(0, 144, 176, 72);
			    		   String str = "发薪了，俺也请回客！！没准形象可以上升哦！";
			    		   int len = str.length();
			    		   graphics.setColor(0x000000);
			    		   for (int i = 0; i < len; i += 11)
			    		   {
			    		       graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 1, (i + 88) / 11 * 18, Graphics.TOP | Graphics.LEFT);
			    		   }
			    		}
			       }
		           else if(this.loungeMode == 2)
		           {
		    	       graphics.setColor(0xff0000);
					   graphics.drawRect(97, 41, 70, 20);
					   graphics.setColor(0xffdf20);
					   graphics.fillRect(98, 42, 68, 18);
					   graphics.setColor(0x000000);
					   graphics.drawString("聊天", 134, 60, Graphics.BOTTOM | Graphics.HCENTER);
					   
					   if (this.showOnce)
					   {

					       graphics.setColor(0xffdf20);
		    		       graphics.fillRect(0, 64, 176, 150);
		    		       // Random chat line with the same layout as the treat lines.
		    		       int ran = (new Random().nextInt() >>> 1) % 5;
		    		       String str = this.chatLines[ran];
		    		    
		    		       int len = str.length();
		    		       graphics.setColor(0x000000);
		    		       for (int i = 0; i < len; i += 11)
		    		       {
		    		           graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 1, (i + 33) / 11 * 18 + 10, Graphics.TOP | Graphics.LEFT);
		    		       }
		    		       this.showOnce = false;
					   }
					   else
					   {
					       graphics.setColor(0xffdf20);
		    		       graphics.fillRect(0, 144, 176, 72);
		    		       String str = "聊聊天，没准能蹭顿饭，形象还可以上升呢！";
		    		       int len = str.length();
		    		       graphics.setColor(0x000000);
		    		       for (int i = 0; i < len; i += 11)
		    		       {
		    		           graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 1, (i + 88) / 11 * 18, Graphics.TOP | Graphics.LEFT);
		    		       }
		    		   }
		           }
			   }
		}catch(Exception ex)
		{
			
		}
	   		 	
	  }
	/**
	 * Handles lounge keys: the map menu when menuState is 1, otherwise left and right pick treat
	 * or chat and select applies it.
	 */
	private final void handleLoungeKey(int keyCode)
	{
		
		if (this.menuState == 1)
		{
			if (keyCode == -5)
			{
				if (this.menuIndex == 1){
					this.clearImages();
	        	    this.menuState = 2;
	        	    this.panelMode = 2;
	        	    this.subMenuIndex = 1;
	        	    this.subScreen = 1;
				}else if (this.menuIndex == 2){
					this.clearImages();
	        	    this.menuState = 2;
	        	    this.panelMode = 2;
	        	    this.subScreen = 2;
	        	    nextPatient();
				}else if (this.menuIndex == 3){
					this.clearImages();
	        	    this.menuState = 2;
	        	    this.panelMode = 2;
	        	    this.subScreen = 3;
	        	    
	        	    if(this.rank >= 1){
						this.initSurgery();
					}else{
						this.surgeryPlan = null;
					}
				}else if (this.menuIndex == 4){
					this.clearImages();
	        	    this.initEmergency();
	        	    this.menuState = 2;
	        	    this.panelMode = 2;
	        	    this.subScreen = 4;
				}else if (this.menuIndex == 5){
	        	    // Own room: no clearImages and loungeMode is kept.
	        	    this.menuState = 2;
	        	    this.panelMode = 2;
	        	    this.subScreen = 5;
				}else if (this.menuIndex == 6){
					this.clearImages();
	        	    this.menuState = 2;
	        	    this.panelMode = 2;
	        	    this.subScreen = 6;
	        	    this.screenState = 1;
				}
			}
			else if (keyCode == -4)
			{
				this.menuIndex += 1;
    	       	if (this.menuIndex >= 6)
    	       	{
    	       		this.menuIndex = 6;
    	       	}
    	       	
    	       	if (this.menuIndex == 6)
    	       	{
    	       		this.atLastMenuItem = true;
    	       	}
			}
			else if (keyCode == -3)
			{
				this.atLastMenuItem = false;
				this.menuIndex -= 1;
    	       	if (this.menuIndex <= 1)
    	       	{
    	       		this.menuIndex = 1;
    	       	}
			}
			
		}
		else
		{
			if (keyCode == -1)
			{
				// Up gives focus back to the map menu.
				this.menuState = 1;
    	        this.panelMode = 1;
			}
			else if (keyCode == -3)
			{
				this.loungeMode = 1;
			}
			else if (keyCode == -4)
			{
				this.loungeMode = 2;
			}
			else if (keyCode == -5)
		   	{
		    	// Treat: record store crzayHDC is opened first, so a failure to open skips every
		    	// change.
		    	if(this.loungeMode == 1){
		    		RecordStore rs1 = null;
		    		
		    		try{
						
		    			rs1 = RecordStore.openRecordStore("crzayHDC", true);
					
						// +5 reputation per treat while money is positive, then 100 is taken and
						// clamped: money 50 becomes 0 and still earns the 5.
						if(this.money > 0)
						{
							this.reputation += 5;
	    					writeIntRecord(rs1, this.reputation, 1);
	   
	    					this.money -= 100;
	    					if(this.money <= 0)
	    					{
	    						this.money = 0;
	    					}
	    					writeIntRecord(rs1, this.money, 3);
	    				}
						else{
							this.money = 0;
							writeIntRecord(rs1, this.money, 3);
						}
						rs1.closeRecordStore();
	   		
					}catch (RecordStoreException exception){
			    		
					}    		
		    	}
		    	else if(this.loungeMode == 2)
		    	{
		    		// Every third chat press adds one reputation point.
		    		this.loungeCounter += 1;
			    	if(this.loungeCounter >= 3)
			    	{
			    		this.loungeCounter = 0;
			    		//增加形象
			    		RecordStore rs1 = null;		    		
			    		try{		    				
			    			rs1 = RecordStore.openRecordStore("crzayHDC", true);
	    		
			    			this.reputation += 1;
			    			writeIntRecord(rs1, this.reputation, 1);
			    				    			    	
			    			rs1.closeRecordStore();   		
						}catch (RecordStoreException exception){		
						}
			    	}
		    	}
		    	// Set after every select in either mode so the next paint shows one random line.
		    	this.showOnce = true;
    	    }
			
		}
		
		this.repaint();
		this.serviceRepaints();
	}
	
	/**
	 * Creates the next clinic patient only when none exists, so entering the clinic keeps an
	 * unfinished case.
	 */
	private final void nextPatient()
	{
		if (currentCase == null)
		{

    		// Counts the new patient; the tenth diverts to a new emergency before the case is
    		// created, and the case waits for the return.
    		casesSinceEmergency++;
    		if (casesSinceEmergency >= 10)
    		{
    	    	this.subScreen = 4;
    			this.initEmergency();
    			this.clearImages();
    			this.panelMode = 2;
    			this.menuIndex = 4;
    			casesSinceEmergency = 0;
    		}

			// Fresh case with exam results and every diagnosis stage reset.
			currentCase = createCase(0, true);
			clinicTab = 0;
			checkResults = new int[MedicalKnowledge.examItems.length];
			diagnosisStage = 0;
			diagnosisOptions = null;
			methodOptions = null;
			drugOptions = null;

			cursorRow = 1;
			selectedDiagnosis = 0;
			selectedMethod = 0;
			selectedDrug = 0;
		}
	}
	
	/**
	 * Builds a surgery only when none is pending, so leaving and re-entering keeps the plan.
	 */
	private final void initSurgery()
    {
    	if (this.surgeryPlan == null){
    		
    		// Column 1 intro text with the start button focused.
    		this.surgeryStepIndex = 1;
            this.surgeryMode = 3;
            // procedure is 1..3 and picture is the patient picture 1..8. The unsigned
            // shift keeps nextInt non-negative, so the modulo never yields a negative index.
            int procedure = (new Random().nextInt() >>> 1) % MedicalKnowledge.surgeryProcedures.length + 1;

            int picture = (new Random().nextInt() >>> 1) % 8 + 1;
            this.surgeryPlan = new int[2];
            this.surgeryPlan[0] = procedure;
            this.surgeryPlan[1] = picture;

            // Number of step columns, which are columns 2..length + 1.
            int length = MedicalKnowledge.surgeryProcedures[(procedure - 1)].length - 2;
            
            this.surgerySteps = new int[length];
            // Fixed shuffles for 7 and 10 steps; handleSurgeryKey checks only these two lengths.
            if (length == 7)
            {
                this.surgerySteps = new int[] { 6, 2, 5, 3, 4, 7, 8 };
            }
            else if (length == 10)
            {
                this.surgerySteps = new int[] { 6, 2, 10, 5, 11, 3, 4, 7, 9, 8 };
            }

            this.surgeryChoices = new int[length];
    	}
    }
	
	/**
	 * Handles home-screen keys: menuState 1 is the map menu, 2 picks a record category, 3 moves
	 * through its record list.
	 */
	private final void handleMenuKey(int keyCode)
    {
    	if (this.menuState == 1)
		{
    		if (keyCode == -5)
    		{
    			// Own room: no clearImages, so the cached home images stay.
    			if (this.menuIndex == 1){
    				this.menuState = 2;
    				this.panelMode = 2;

    				this.subScreen = 1;
    			}else if (this.menuIndex == 2){
    				this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 2;
    		   		
    		   		nextPatient();
			     		
    			}else if (this.menuIndex == 3){
    				this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 3;    		
            		if(this.rank >= 1){
    					this.initSurgery();
    				}else{
    					this.surgeryPlan = null;
    				}
    			}else if (this.menuIndex == 4){
    				this.clearImages();
    			    this.initEmergency();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 4;
    			}else if (this.menuIndex == 5){
    				this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.loungeMode = 1;
    				this.subScreen = 5;
    			}else if (this.menuIndex == 6){
    				this.clearImages();
    				this.menuState = 2;
    				this.panelMode = 2;
    				this.subScreen = 6;
    				this.screenState = 1;
    			}
    		}
    		else if (keyCode == -4){
    			this.menuIndex += 1;
    			if (this.menuIndex >= 6){
    				this.menuIndex = 6;
    			}
    			if (this.menuIndex == 6){
    				this.atLastMenuItem = true;
    			}
    		}
    		else if (keyCode == -3){
    			this.atLastMenuItem = false;
    			this.menuIndex -= 1;
    			if (this.menuIndex <= 1){
    				this.menuIndex = 1;
    			}
    		}
    	}
    	else if(this.menuState == 2)
    	{
    		// Left and right pick the category, clamped to 1..3.
    		if (keyCode == -3)
    		{
    			this.subMenuIndex -= 1;
    			if(this.subMenuIndex <= 1){
    				this.subMenuIndex = 1;
    			}
    		}
    		else if(keyCode == -4)
    		{
    			this.subMenuIndex += 1;
    			if(this.subMenuIndex >= 3){
    				this.subMenuIndex = 3;
    			}
    		}
    		else if(keyCode == -1)
    		{
    			this.menuState = 1;
				this.panelMode = 1;	
    		}
    		else if(keyCode == -5)
    		{
    			// Select opens the category list at its first record, highlighted in the top row.
    			this.menuState = 3;
    			this.recordIndex = 1;
    			this.recordListOffset = 1;            			
    		}
    		
    	}
    	else if (this.menuState == 3)
    	{
    		if(keyCode == -1)
    		{
    			// Up moves one record back; the highlight rises a row until the top, after which
    			// the window scrolls. Going above record 1 returns to category choice.
    			this.recordIndex -= 1;
            	if (this.recordIndex <= 0)
            	{
            		this.recordIndex = 1;
                	this.recordListOffset = 1;
                	
                	this.menuState = 2;
            		
            	}
            	else
            	{
            	    this.recordListOffset -= 1;        	            	 
            	    if (this.recordListOffset <= 0)
            	    {
            		    this.recordListOffset = 1;
            	    } 
            	}        	
    		}
            else if (keyCode == -2)
            {
                // Down: recordIndex 3 with offset 3 becomes 4 with offset 3, so the window scrolls
                // to records 2..4. At the last record nothing moves.
                this.recordIndex += 1;            	
                if (this.recordIndex > (this.recordIds.length))
                {
                    this.recordIndex = (this.recordIds.length);
                    
                }
                else
                {
                    this.recordListOffset += 1;
                    if (this.recordListOffset >= 3)
                    {
                    	this.recordListOffset = 3;
                    }
                }               
            }
            else if (keyCode == -5)
            {
            	// Detail only when the list holds records.
            	if (this.recordIds.length > 0)
            	   {	            	
            		this.showRecordDetail = true;
            	   }
            }
            
    	}
    	this.repaint();
		this.serviceRepaints();
    }
	
	/**
	 * Draws the home screen: the tab bar, rank title, portrait and five score rows, then either
	 * one paint of record detail or the list state for menuState. Any exception, including a
	 * record store error, ends the paint silently.
	 */
	private final void drawHomeScreen(Graphics graphics){
		try{
			   if (this.panelImage == null)
			   {
				   this.panelImage = Image.createImage("/obd.png");
			   }
			   graphics.drawImage(this.panelImage, 0, 39, Graphics.TOP | Graphics.LEFT);
			   // 选项标题文字
			   graphics.setColor(0x000000);
			   graphics.drawString("门诊", 48, 61, Graphics.BOTTOM | Graphics.HCENTER);
			   graphics.drawString("急救", 98, 61, Graphics.BOTTOM | Graphics.HCENTER);
			   graphics.drawString("手术", 148, 61, Graphics.BOTTOM | Graphics.HCENTER);

			   if (this.lowerImage == null)
			   {
					this.lowerImage = Image.createImage("/obl.png");
			   }
			   graphics.drawImage(this.lowerImage, 0, 63, Graphics.TOP | Graphics.LEFT);
			  
			   if (this.roomImage == null)
			   {
			       this.roomImage = Image.createImage("/oimg.png");
			   }
			   graphics.drawImage(this.roomImage, 109, 63, Graphics.TOP | Graphics.LEFT);
			   
			   if (this.objectImage == null)
			   {
			       this.objectImage = Image.createImage("/obj.png");
			   }
			   graphics.drawImage(this.objectImage, 0, 125, Graphics.TOP | Graphics.LEFT);
			   
			   if (this.zoneImage == null)
			   {
			       this.zoneImage = Image.createImage("/ozl.png");
			   }
			   graphics.drawImage(this.zoneImage, 109, 125, Graphics.TOP | Graphics.LEFT);

			   // getRankTitle runs before the portrait so the file name uses the current rank; a
			   // cached portrait still shows the old rank until clearImages.
			   graphics.setColor(0xffffff);
			   graphics.drawString(getRankTitle(), 144, 144, Graphics.BOTTOM | Graphics.HCENTER);

			   if (this.patientImage == null)
			   {
			       this.patientImage = Image.createImage("/d" + this.rank + ".png");
			   }
			   graphics.drawImage(this.patientImage, 126, 64, Graphics.TOP | Graphics.LEFT);

			   // One row per stat in the order of their crzayHDC record numbers 1..5.
			   drawScore(graphics, this.reputation, 1);
			   drawScore(graphics, this.experience, 2);
			   drawScore(graphics, this.money, 3);
			   drawScore(graphics, this.cureCount, 4);
			   drawScore(graphics, this.mistakeCount, 5);
			   
			   // The detail covers the whole screen for a single paint.
			   if (this.showRecordDetail)
			   {
		    	   graphics.setColor(0xffdf20);
			       graphics.fillRect(0,0,176,204);
			        
			       if (this.subMenuIndex == 1)
			       {
						StringBuffer sb = new StringBuffer();
						sb.append("名称：");
						// Column 0 of the symptom row is the disease name.
						sb.append(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 1)] - 1)][0]);
						sb.append(" ");
						// Rebuilds the case from its id to recover findings, method and drug; the
						// random picture it picks is ignored.
						GameState gs = createCase(this.recordIds[(this.recordIndex - 1)], false);
						Hashtable ht = gs.findings;
						Enumeration en = ht.keys();
						
						sb.append("检查依据：");
						// Findings come out in Hashtable order, which is not the insertion order.
						while (en.hasMoreElements()) {
						
							String key = (String) en.nextElement();
								 
							sb.append(key);
							sb.append("(");
							sb.append(ht.get(key));
							sb.append(")");
						}
						sb.append(" ");
						sb.append("治疗方案：");
						sb.append(MedicalKnowledge.treatmentMethods[(gs.method - 1)]);
						// The drug table follows the method, as in the clinic; methods 4 and 6
						// have no drug.
						if (gs.method == 1)
						{
							sb.append(",");
							sb.append(MedicalKnowledge.commonDrugs[(gs.drug - 1)]);
						}
						else if (gs.method == 2)
						{
							sb.append(",");
							sb.append(MedicalKnowledge.biologicDrugs[(gs.drug - 1)]);
						}
						else if (gs.method == 3)
						{
							sb.append(",");
							sb.append(MedicalKnowledge.topicalDrugs[(gs.drug - 1)]);
						}
						else if (gs.method == 4)
						{

						}
						else if (gs.method == 5)
						{        		
							sb.append(",");
							sb.append(MedicalKnowledge.otherDrugs[(gs.drug - 1)]);
						}
						sb.append(" ");
						sb.append("症状："); 
						// Column 6 of the symptom row is shown as the symptom summary.
						sb.append(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 1)] - 1)][6]);
						String str = sb.toString();
						int len = str.length();

						graphics.setColor(0x000000);
						for (int i = 0; i < len; i += 11)
						{
							// Eleven characters per 18 px line starting at y 0.
							graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 0, i / 11 * 18, Graphics.TOP | Graphics.LEFT);
						}        		
			       }
			       else if (this.subMenuIndex == 2)
			       {
						StringBuffer sb = new StringBuffer();
						sb.append("急救："); 
						sb.append(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0]);
						sb.append(" ");
						sb.append("步骤：");
						// Step columns start at 2 and are numbered from 1.
						for (int i = 2; i < (MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)].length); i++)
						{       		
							sb.append(i - 1);
							sb.append("、");
							sb.append(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][i]);

						}
						sb.append(" ");
						String str = sb.toString();
						int len = str.length();

						graphics.setColor(0x000000);
						for (int i = 0; i < len; i += 11)
						{        		
							graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 0, i / 11 * 18, Graphics.TOP | Graphics.LEFT);
						}		    	   
			       }
			       else if (this.subMenuIndex == 3)
			       {
						StringBuffer sb = new StringBuffer();
						sb.append("手术："); 
						sb.append(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0]);
						sb.append(" ");
						sb.append("步骤：");
						for (int i = 2; i < (MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)].length); i++)
						{       		
							sb.append(i - 1);
							sb.append("、");
							sb.append(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][i]);
						}
						sb.append(" ");
						String str = sb.toString();
						int len = str.length();

						graphics.setColor(0x000000);
						for (int i = 0; i < len; i += 11)
						{        		
							graphics.drawString(str.substring(i, ((i + 11 > len) ? len : i + 11)), 0, i / 11 * 18, Graphics.TOP | Graphics.LEFT);
						}
			       }
			       // Cleared here so the next paint shows the list again.
			       this.showRecordDetail = false;
				  
			   }
			   else
			   {
				  if (this.menuState == 1){
					   
				  }
				  else if (this.menuState == 2){
					     
					  if(this.subMenuIndex == 1){
						   graphics.setColor(0xff0000);
			         	   graphics.drawRect(22, 41, 49, 20);
			         	   graphics.setColor(0xffdf20);
			         	   graphics.fillRect(23, 42, 47, 18);
			         	   graphics.setColor(0x000000);
			         	   graphics.drawString("门诊", 48, 61, Graphics.BOTTOM | Graphics.HCENTER);
					  }else if(this.subMenuIndex == 2){
						   graphics.setColor(0xff0000);
			        	   graphics.drawRect(74, 41, 49, 20);
			        	   graphics.setColor(0xffdf20);
			        	   graphics.fillRect(75, 42, 47, 18);
			        	   graphics.setColor(0x000000);
			        	   graphics.drawString("急救", 98, 61, Graphics.BOTTOM | Graphics.HCENTER);
					  }else if(this.subMenuIndex == 3){
						   graphics.setColor(0xff0000);
			        	   graphics.drawRect(126, 41, 49, 20);
			        	   graphics.setColor(0xffdf20);
			        	   graphics.fillRect(127, 42, 47, 18);
			        	   graphics.setColor(0x000000);
			        	   graphics.drawString("手术", 148, 61, Graphics.BOTTOM | Graphics.HCENTER);
					  }
				  }
				  else if (this.menuState == 3){

				    	   // List view: frames the list box, then reads the category's store on
				    	   // every paint into recordIds.
				    	   graphics.setColor(0xff0000);
			        	   graphics.drawRect(0, 64, 109, 61);
			        	   if (this.subMenuIndex == 1)
			        	   {
			        		    // Opening with create true makes an empty store if none exists;
			        		    // loadAssets seeds these on first run.
			        		    RecordStore rs1 = RecordStore.openRecordStore("crzayHMZ", true);

			        		    int total = rs1.getNumRecords();
			        		    if (total > 0)
			        		    {
			        		    	
			        		        RecordEnumeration en = rs1.enumerateRecords(null, null, false);
			        		        this.recordIds = new int[total];
			        		        // Each record is a 4-byte big-endian id, rebuilt in store
			        		        // enumeration order.
			        		        for (int i = 0; en.hasNextElement(); i++)
			        		        {
			        		        	  byte[] bytes = en.nextRecord();
			        		        	  int value = bytes[0] & 0xff;
	
			        		        	  value = (value << 8) + (bytes[1] & 0xff);
			        		        	  value = (value << 8) + (bytes[2] & 0xff);
			        		        	  value = (value << 8) + (bytes[3] & 0xff);

			        		              this.recordIds[i] = value;
			        		        }
			        		        rs1.closeRecordStore();

			        		        // Offset 1 highlights the top row and shows the next two
			        		        // records if they exist.
			        		        if (this.recordListOffset == 1)
			        		        {
			        		            graphics.setColor(0xffdf20);
			        		            graphics.fillRect(3, 66, 103, 17);
			        		            graphics.setColor(0x000000);
			        		            graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);
	
			        		            int index = this.recordIndex + 1;
			        		            if (index <= this.recordIds.length)
			        		            {
			        		                graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(index - 1)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);
			        		            }

			        		            ++index;
			        		            if (index <= this.recordIds.length)
			        		            {
			        		                graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(index - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		            }
			        		        }
			        		        else if (this.recordListOffset == 2)
			        		        {
			        		            // Offset 2 shows the record before the highlight in the
			        		            // top row.
			        		            graphics.setColor(0xffdf20);
			        		            graphics.fillRect(3, 86, 103, 17);
			        		            graphics.setColor(0x000000);
			        		            graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 2)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);
	
			        		            graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);
	
			        		            int index = this.recordIndex + 1;
			        		            if (index <= this.recordIds.length)
			        		            {
			        		                graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(index - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		                 
			        		            }
			        		        }
			        		        else if (this.recordListOffset == 3)
			        		        {
	
			        		            // Offset 3 shows the two records before the highlight
			        		            // above it.
			        		            graphics.setColor(0xffdf20);
			        		            graphics.fillRect(3, 106, 103, 17);
			        		            graphics.setColor(0x000000);
			        		            graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 3)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);
	
			        		            graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 2)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);
	
			        		            graphics.drawString(MedicalKnowledge.diseaseSymptoms[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		        }
			        		    }
			        	   
			        	   }
			        	   else if (this.subMenuIndex == 2)
			        	   {
			        		   RecordStore rs1 = RecordStore.openRecordStore("crzayHJZ", true);
			        		   int total = rs1.getNumRecords();
			        		   if (total > 0){
			        		        RecordEnumeration en = rs1.enumerateRecords(null,null, false);
			        		        this.recordIds = new int[total];
			        		        for (int i = 0; en.hasNextElement(); i++)
			        		        {
			        		        	byte[] bytes = en.nextRecord();
				
			        		        	int value = bytes[0] & 0xff;
			        		            value = (value << 8) + (bytes[1] & 0xff);
			        		            value = (value << 8) + (bytes[2] & 0xff);
			        		            value = (value << 8) + (bytes[3] & 0xff);
			        		            this.recordIds[i] = value;
			        		        }
			        		        rs1.closeRecordStore();
			        		        if (this.recordListOffset == 1)
			        		        {
			        		        	 graphics.setColor(0xffdf20);
			        		             graphics.fillRect(3, 66, 103, 17);
			        		             graphics.setColor(0x000000);
			        		             graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);
			        		             int index = this.recordIndex + 1;
			        		             if (index <= this.recordIds.length)
			        		             {
			        		            	 graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(index - 1)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);
			        		             }
			        		             ++index;
			        		             if (index <= this.recordIds.length)
			        		             {
			        		            	 graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(index - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		             }
			        		        }
			        		        else if (this.recordListOffset == 2){
			        		        	graphics.setColor(0xffdf20);
			        		            graphics.fillRect(3, 86, 103, 17);
			        		            graphics.setColor(0x000000);
			        		            graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 2)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);
			        		            graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);
			        		            int index = this.recordIndex + 1;
			        		            if (index <= this.recordIds.length)
			        		            {
			        		            	graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(index - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		            }
			        		        }
			        		        else if (this.recordListOffset == 3){
			        		        	graphics.setColor(0xffdf20);
			        		        	graphics.fillRect(3, 106, 103, 17);
			        		            graphics.setColor(0x000000);
			        		            graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 3)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);
			        		            graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 2)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);
			        		            graphics.drawString(MedicalKnowledge.firstAidProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		        }
			        		   }
			        	   }
			        	   else if (this.subMenuIndex == 3)
			        	   {
			        		    RecordStore rs1 = RecordStore.openRecordStore("crzayHSS", true);
			        		    int total = rs1.getNumRecords();
			        		    if (total > 0){
			        		    	RecordEnumeration en = rs1.enumerateRecords(null, null, false);
			        		        this.recordIds = new int[total];
			        		        for (int i = 0; en.hasNextElement(); i++){
			        		        	byte[] bytes = en.nextRecord();
			        		        	int value = bytes[0] & 0xff;
			        		        	value = (value << 8) + (bytes[1] & 0xff);
			        		        	value = (value << 8) + (bytes[2] & 0xff);
			        		        	value = (value << 8) + (bytes[3] & 0xff);
			        		        	this.recordIds[i] = value;
			        		        }
			        		        rs1.closeRecordStore();

			        		        if (this.recordListOffset == 1){
			        		        	 graphics.setColor(0xffdf20);
			        		        	 graphics.fillRect(3, 66, 103, 17);
			        		             graphics.setColor(0x000000);
			        		             graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);

			        		  	         int index = this.recordIndex + 1;
			        		             if (index <= this.recordIds.length)
			        		             {
			        		            	  graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(index - 1)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);                   
			        		             }

			        		             ++index;
			        		             if (index <= this.recordIds.length)
			        		             {
			        		            	 graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(index - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		             }
			        		        }
			        		        else if (this.recordListOffset == 2){
			        		        	graphics.setColor(0xffdf20);
			        		        	graphics.fillRect(3, 86, 103, 17);
			        		        	graphics.setColor(0x000000);
			        		        	graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 2)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);             	            	
			        		        	graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);             	            	
			        		        	int index = this.recordIndex + 1;
			        		        	if (index <= this.recordIds.length)
			        		        	{	                 
			        		        		graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(index - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		        	}
			        		        }
			        		        else if (this.recordListOffset == 3)
			        		        {
			        		        	graphics.setColor(0xffdf20);
			        		        	graphics.fillRect(3, 106, 103, 17);
			        		        	graphics.setColor(0x000000);                    
			        		        	graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 3)] - 1)][0], 55, 84, Graphics.BOTTOM | Graphics.HCENTER);
			        		        	graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 2)] - 1)][0], 55, 104, Graphics.BOTTOM | Graphics.HCENTER);
			        		        	graphics.drawString(MedicalKnowledge.surgeryProcedures[(this.recordIds[(this.recordIndex - 1)] - 1)][0], 55, 124, Graphics.BOTTOM | Graphics.HCENTER);
			        		        }
			        		    }
			        	   }
				  }
			   }
		 }catch(Exception ex){
			
		 }
	}
	
	/**
	 * Draws score as five digit images, so it covers 0..99999. For 1300 the digits are 0, 1, 3, 0,
	 * 0. Row type 1..5 sits at y 146 + 12*(type - 1), so 146 to 194.
	 */
	private final void drawScore(Graphics graphics, int score, int type){
		//按位拆分分数，逐位绘制数字图片
    	int tenThousands = score / 10000;
    	int value = score - tenThousands * 10000;
    
    	int thousands = value / 1000;
    
    	value -= thousands * 1000;
    	int hundreds = value / 100;
    
    	value -= hundreds * 100;
     	int tens = value / 10;
     	int units = value - tens * 10; 	
      	// Digits are 7 px apart from x 135 to 163.
      	graphics.drawImage(this.digitImages[tenThousands], 135, 146 + 12 * (type - 1), Graphics.TOP | Graphics.LEFT);
       	graphics.drawImage(this.digitImages[thousands], 142, 146 + 12 * (type - 1), Graphics.TOP | Graphics.LEFT);
   		graphics.drawImage(this.digitImages[hundreds], 149, 146 + 12 * (type - 1), Graphics.TOP | Graphics.LEFT);
    	graphics.drawImage(this.digitImages[tens], 156, 146 + 12 * (type - 1), Graphics.TOP | Graphics.LEFT);
       	graphics.drawImage(this.digitImages[units], 163, 146 + 12 * (type - 1), Graphics.TOP | Graphics.LEFT);   		 	
    }
	
	// 生成病例：random 为 true 时随机选病种，否则用 caseId
	public final GameState createCase(int caseId, boolean random)
	{
		// With random false, caseId must be 1..38 for the table below to give a method and drug.
		int id = caseId;
		if (random)
		{
			// Random id 1..diseaseSymptoms.length; the unsigned shift keeps the modulo
			// non-negative.
			id = (new Random().nextInt() >>> 1) % MedicalKnowledge.diseaseSymptoms.length + 1;
		}
		int method = 0;
		int drug = 0;
		Hashtable ht = new Hashtable();
		// Each case fixes the correct method and drug and maps the examItems strings that return a
		// finding to their result text; any exam not listed reads normal in the clinic.
		switch (id)
		{
			case 1:
				method = 1;
				drug = 1;
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				break;
			case 2:
				method = 2;
				drug = 8;
				ht.put(MedicalKnowledge.examItems[1], "大腿有红疹");
				ht.put(MedicalKnowledge.examItems[0], "39.5°");
				break;
			case 3:
				method = 1;
				drug = 3;
				ht.put(MedicalKnowledge.examItems[2], "有虫卵");
				break;
			case 4:
				method = 1;
				drug = 3;
				ht.put(MedicalKnowledge.examItems[2], "有虫体");
				break;
			case 5:
				method = 3;
				drug = 1;
				ht.put(MedicalKnowledge.examItems[1], "大腿有红疹");
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				break;
			case 6:
				method = 3;
				drug = 2;
				ht.put(MedicalKnowledge.examItems[1], "脚底有红斑");
				break;
			case 7:
				method = 3;
				drug = 3;
				ht.put(MedicalKnowledge.examItems[1], "鼻腔黏膜充血");
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				break;
			case 8:
				method = 1;
				drug = 4;
				ht.put(MedicalKnowledge.examItems[3], "尿蛋白、细菌、白血球含量高");
				break;
			case 9:
				method = 2;
				drug = 8;
				ht.put(MedicalKnowledge.examItems[0], "39.5°");
				ht.put(MedicalKnowledge.examItems[4], "白细胞总数明显增高");
				ht.put(MedicalKnowledge.examItems[5], "肺部有团片状浓密阴影");
				break;
			case 10:
				method = 2;
				drug = 8;
				ht.put(MedicalKnowledge.examItems[4], "白细胞总数明显增高");
				ht.put(MedicalKnowledge.examItems[6], "右上腹痛");
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				ht.put(MedicalKnowledge.examItems[5], "胆囊肿大");
				break;
			case 11:
				method = 5;
				drug = 2;
				ht.put(MedicalKnowledge.examItems[7], "乱跳");
				break;
			case 12:
				method = 1;
				drug = 5;
				ht.put(MedicalKnowledge.examItems[8], "血压高");
				break;
			case 13:
				method = 1;
				drug = 6;
				ht.put(MedicalKnowledge.examItems[7], "阳性变化");
				break;
			case 14:
				method = 1;
				drug = 7;
				ht.put(MedicalKnowledge.examItems[4], "白细胞含量低、血小板凝固机能低");
				ht.put(MedicalKnowledge.examItems[1], "大腿有红疹、浅表淋巴结肿大");
				ht.put(MedicalKnowledge.examItems[0], "39.5°");
				break;
			case 15:
				method = 2;
				drug = 1;
				ht.put(MedicalKnowledge.examItems[4], "抗Ａ型病毒血清阳性°");
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				ht.put(MedicalKnowledge.examItems[9], "肝肿大");
				ht.put(MedicalKnowledge.examItems[6], "肝部叩击痛");
				break;
			case 16:
				method = 2;
				drug = 2;
				ht.put(MedicalKnowledge.examItems[4], "抗Ｂ型病毒血清阳性");
				ht.put(MedicalKnowledge.examItems[1], "大腿红疹");
				ht.put(MedicalKnowledge.examItems[6], "肝部叩击痛");
				break;
			case 17:
				method = 2;
				drug = 3;
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				ht.put(MedicalKnowledge.examItems[12], "狂犬病毒抗原阳性");
				break;
			case 18:
				method = 1;
				drug = 8;
				ht.put(MedicalKnowledge.examItems[1], "大腿有红疹");
				ht.put(MedicalKnowledge.examItems[10], "阳性");
				break;
			case 19:
				method = 2;
				drug = 4;
				ht.put(MedicalKnowledge.examItems[11], "破伤风杆菌");
				break;
			case 20:
				// Methods 4 and 6 take no drug, so drug stays 0 and the clinic resolves them at
				// the method stage.
				method = 4;
				drug = 0;
				ht.put(MedicalKnowledge.examItems[1], "腹股沟有两处以上淋巴结肿大");
				ht.put(MedicalKnowledge.examItems[4], "HIV抗体阳性");
				break;
			case 21:
				method = 5;
				drug = 5;
				ht.put(MedicalKnowledge.examItems[4], "红血球含量很低");
				break;
			case 22:
				method = 2;
				drug = 5;
				ht.put(MedicalKnowledge.examItems[4], "铅含量太高");
				ht.put(MedicalKnowledge.examItems[3], "铅含量太高");
				break;
			case 23:
				method = 6;
				drug = 0;
				ht.put(MedicalKnowledge.examItems[13], "有癌细胞");
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				ht.put(MedicalKnowledge.examItems[14], "有肿瘤");
				ht.put(MedicalKnowledge.examItems[5], "有肿块阴影");
				break;
			case 24:
				method = 5;
				drug = 3;
				ht.put(MedicalKnowledge.examItems[8], "血压下降");
				ht.put(MedicalKnowledge.examItems[4], "白血球升高");
				ht.put(MedicalKnowledge.examItems[6], "腹部压痛");
				ht.put(MedicalKnowledge.examItems[11], "发现大肠杆菌");
				break;
			case 25:
				method = 6;
				drug = 0;
				ht.put(MedicalKnowledge.examItems[6], "肝部有压痛");
				ht.put(MedicalKnowledge.examItems[4], "转氨酶高");
				ht.put(MedicalKnowledge.examItems[5], "肝脏阴影");
				ht.put(MedicalKnowledge.examItems[9], "肝部肿瘤");
				break;
			case 26:
				method = 5;
				drug = 1;
				ht.put(MedicalKnowledge.examItems[6], "下肢局部压痛");
				ht.put(MedicalKnowledge.examItems[1], "静脉部分充盈曲张");
				break;
			case 27:
				method = 1;
				drug = 9;
				ht.put(MedicalKnowledge.examItems[6], "前列腺肿大");
				ht.put(MedicalKnowledge.examItems[3], "菌落数超标");
				break;
			case 28:
				method = 1;
				drug = 9;
				ht.put(MedicalKnowledge.examItems[6], "膀胱区有压痛");
				ht.put(MedicalKnowledge.examItems[3], "可见红细胞、脓细胞");
				ht.put(MedicalKnowledge.examItems[11], "细菌数超过10万");
				break;
			case 29:
				method = 1;
				drug = 10;
				ht.put(MedicalKnowledge.examItems[13], "结核菌阳性");
				ht.put(MedicalKnowledge.examItems[5], "有病灶");
				break;
			case 30:
				method = 2;
				drug = 6;
				ht.put(MedicalKnowledge.examItems[15], "明显降低");
				ht.put(MedicalKnowledge.examItems[5], "局限性肺气肿");
				break;
			case 31:
				method = 1;
				drug = 9;
				ht.put(MedicalKnowledge.examItems[5], "有溃疡");
				ht.put(MedicalKnowledge.examItems[11], "幽门螺杆菌感染");
				break;
			case 32:
				method = 1;
				drug = 9;
				ht.put(MedicalKnowledge.examItems[6], "上腹或脐周轻压痛");
				ht.put(MedicalKnowledge.examItems[11], "沙门氏菌超标");
				break;
			case 33:
				method = 2;
				drug = 7;
				ht.put(MedicalKnowledge.examItems[6], "上腹部压痛");
				ht.put(MedicalKnowledge.examItems[4], "白细胞增多");
				ht.put(MedicalKnowledge.examItems[3], "尿淀粉酶明显增高");
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				break;
			case 34:
				method = 1;
				drug = 11;
				ht.put(MedicalKnowledge.examItems[4], "淋巴细胞及血小板增多");
				ht.put(MedicalKnowledge.examItems[5], "关节面模糊，有侵蚀性损害");
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				break;
			case 35:
				method = 5;
				drug = 4;
				ht.put(MedicalKnowledge.examItems[1], "面部有蝶形红斑");
				ht.put(MedicalKnowledge.examItems[4], "白细胞和血小板减少，抗核抗体阳性");
				break;
			case 36:
				method = 1;
				drug = 2;
				ht.put(MedicalKnowledge.examItems[0], "38.5°");
				ht.put(MedicalKnowledge.examItems[4], "白细胞增多");
				ht.put(MedicalKnowledge.examItems[2], "有粘液脓血便");
				ht.put(MedicalKnowledge.examItems[16], "有溃疡");
				break;
			case 37:
				method = 5;
				drug = 6;
				ht.put(MedicalKnowledge.examItems[4], "红细胞含量太低");
				ht.put(MedicalKnowledge.examItems[0], "39.5°");
				ht.put(MedicalKnowledge.examItems[9], "肝肿大");
				ht.put(MedicalKnowledge.examItems[6], "胸骨压痛");
				break;
			case 38:
				method = 1;
				drug = 9;
				ht.put(MedicalKnowledge.examItems[6], "肾区叩击痛");
				ht.put(MedicalKnowledge.examItems[0], "39.5°");
				ht.put(MedicalKnowledge.examItems[11], "尿细菌培养阳性");
				break;
			// Unknown ids keep method 0, drug 0 and no findings.
			default:
				break;
		}
		// 病人图片编号，1-4 为男性
		int image = (new Random().nextInt() >>> 1) % 8 + 1;
		boolean isMale;
		// Pictures 1..4 are male and 5..8 female, matching the clinic's description sets.
		if (image >= 5)
		{
			isMale = false;
		}
		else
		{
			isMale = true;
		}
		// The id is passed through unchanged, so the case's disease matches the row index used by
		// the diagnosis list.
		return new GameState(id, method, drug, ht, image, isMale);
	}
	
	// 根据形象和医术计算职称
	private final String getRankTitle()
	{
		// Recomputes rank on every call. Each band needs both stats in range; reputation 40 with
		// experience 350 gives rank 3, while reputation 40 with experience 100 matches no band and
		// falls back to 1.
		String title = "实习医生";
		this.rank = 1;
		// Bands are half-open, as in 10 <= reputation < 30.
		if (this.reputation >= 10 && this.reputation < 30 && this.experience >= 100 && this.experience < 300)
		{
			this.rank = 2;
			title = "助理医生";
		}
		else if (this.reputation >= 30 && this.reputation < 50 && this.experience >= 300 && this.experience < 500)
		{
			this.rank = 3;
			title = "主治医生";
		}
		else if (this.reputation >= 50 && this.reputation < 80 && this.experience >= 500 && this.experience < 800)
		{
			this.rank = 4;
			title = "专家";
		}
		else if (this.reputation >= 80 && this.experience >= 800)
		{
			this.rank = 5;
			title = "专家";
		}
		return title;
	}
	
	/**
	 * Title-menu keys: up and down wrap the selection over 1..6 and select runs the item.
	 */
	private final void handleTitleKey(int key)
	{


		// 大菜单按键响应
		switch (key)
		{
			case -1: // up arrow
				titleSelection--;
				if (titleSelection <= 0)
					titleSelection = 6;
				break;
			case -2: // down arrow
				titleSelection++;
				if (titleSelection >= 7)
					titleSelection = 1;
				break;
			case -5: // enter for select
			{
				// New game and continue both call loadGame, which reads titleSelection to decide.
				switch (titleSelection)
				{
					case 1:
						loadGame();
						break;
					case 2:
						loadGame();
						break;
					case 3:
					{
						try
						{
							// Toggles the stored flag in record 1: 1 becomes 0 with music off, 0
							// becomes 1 with music on. Any other stored value changes nothing.
							RecordStore recordStore = RecordStore.openRecordStore("crzayHmusic", true);

							if (readIntRecord(recordStore, 1) == 1)
							{
								musicOn = false;
								writeIntRecord(recordStore, 0, 1);
							}
							else if (readIntRecord(recordStore, 1) == 0)
							{
								this.musicOn = true;
								writeIntRecord(recordStore, 1,1);
							}

							recordStore.closeRecordStore();
						}
						catch (Exception e)
						{
						}
						break;
					}
					// Help and about set infoPage, which drawTitleMenu shows once.
					case 4:
						infoPage = 1;
						break;
					case 5:
						infoPage = 2;
						break;
					// Exit asks the midlet to end; no break follows since this is the last case.
					case 6:
						this.midlet.notifyDestroyed();
				}
				break;
			}
		}

		// Repaint at once so the highlight or panel shows before returning.
		this.repaint();
		this.serviceRepaints();
	}
	
	/**
	 * Draws the title menu over menu.png, with six items 30 px apart and the selected one boxed,
	 * then the help or about panel when infoPage asks.
	 */
	private final void drawTitleMenu(Graphics graphics)
	{

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

		// menu.png shares the patientImage slot, which loadGame nulls before the game screens use
		// it.
		if (patientImage == null)
		{
			try
			{
				patientImage = Image.createImage("/menu.png");
			}
			catch (Exception e)
			{
			}
		}
		// If loading failed patientImage is null and drawImage throws, ending this paint.
		graphics.drawImage(patientImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		// Item i has its box at y 20 + 30i and its label baseline at 40 + 30i.
		for(int i = 0; i < menuItems.length; i++)
		{
			if((i + 1) == titleSelection)
			{
				   graphics.setColor(0x05ff22);
				   graphics.drawRect(3, 20 + i * 30, 67, 19);
				   graphics.setColor(0xfefa82);
				   graphics.fillRect(4, 21 + i * 30, 66, 18);
				   graphics.setColor(0xff9900);
				   // The music item shows the current musicOn state as a suffix.
				   if(i == 2)
				   {
					   if(this.musicOn)
			    	   {
			    		 graphics.drawString((menuItems[i] + "[开]"), 37, 40 + i * 30, Graphics.BOTTOM | Graphics.HCENTER);
			    	   }
			    	   else
			    	   {
			    		 graphics.drawString((menuItems[i] + "[关]"), 37, 40 + i * 30, Graphics.BOTTOM | Graphics.HCENTER);
			    	   }
				   }
				   else
				   {
				     graphics.drawString(menuItems[i], 37, 40 + i * 30, Graphics.BOTTOM | Graphics.HCENTER);
				   }	   	
			}
			else
			{
				graphics.setColor(0x000000);
				if(i == 2)
				{
					if(this.musicOn)
					{
					    graphics.drawString((menuItems[i] + "[开]"), 37, 40 + i * 30, Graphics.BOTTOM | Graphics.HCENTER);
					}
					else		
					{
					   graphics.drawString((menuItems[i] + "[关]"), 37, 40 + i * 30, Graphics.BOTTOM | Graphics.HCENTER);
					}
				}
				else 
				{
					graphics.drawString(menuItems[i], 37, 40 + i * 30, Graphics.BOTTOM | Graphics.HCENTER);
				} 
			}	
		}
		
		// The panel is drawn once and reset, so any key that repaints hides it.
		if (this.infoPage == 1)
		{

			graphics.setColor(0xfefa82);
	        
	        graphics.setColor(0xfefa82);
			graphics.fillRect(75, 10, 100, 190);

			String str2 = "玩家只需用操纵杆操作游戏，疯狂医院的医生每天都需要治疗病人，来增加医术、金钱、形象，还可以查看医学宝典！请客吃饭、聊天咯！";
			int len = str2.length();
			graphics.setColor(0x000000);
			// Six characters per line at x 78; line k starts at y (6k + 12)/6*18 - 20, so 16, 34,
			// 52.
			for (int i = 0; i < len; i += 6)
			{
				// 每行六个字，左上角对齐
				graphics.drawString(str2.substring(i, ((i + 6 > len) ? len : i + 6)), 78, (i + 12) / 6 * 18 - 20,Graphics.TOP | Graphics.LEFT);
			}
			infoPage = 0;	
		}
		else
		{
			if (this.infoPage == 2)
			{
			   
				// About panel drawn once the same way.
				graphics.setColor(0xfefa82);
				graphics.fillRect(75, 10, 100, 192);
				graphics.setColor(0x000000);
				graphics.drawString("游戏名称:", 78, 13, Graphics.TOP | Graphics.LEFT);   
				graphics.drawString("疯狂医院", 78, 32, Graphics.TOP | Graphics.LEFT);    
				graphics.drawString("版本:", 78, 51, Graphics.TOP | Graphics.LEFT);   
				graphics.drawString("1.2.0", 78, 70, Graphics.TOP | Graphics.LEFT);    
				graphics.drawString("服务提供商：", 78, 89, Graphics.TOP | Graphics.LEFT);  
				graphics.drawString("示例服务商", 78, 108, Graphics.TOP | Graphics.LEFT);    
				graphics.drawString("客服电话：", 78, 127, Graphics.TOP | Graphics.LEFT);  
				graphics.drawString("000-00000000", 78, 146, Graphics.TOP | Graphics.LEFT);   
				graphics.drawString("E-MAIL:service", 78, 165, Graphics.TOP | Graphics.LEFT);  
				graphics.drawString("@service.example", 78, 184, Graphics.TOP | Graphics.LEFT); 
				infoPage = 0;
			}
		}
		
	}

	/**
	 * Empties the shared image slots so the next screen loads its own files. The sliced sprite
	 * arrays are loaded once and kept.
	 */
	private final void clearImages()
    {
    	patientImage = null;
		backgroundImage = null;
		
        panelImage = null;
        lowerImage = null;
        roomImage = null;
        objectImage = null;
        zoneImage = null;
    }
	/**
	 * Enters the game on the home screen with the map cursor on door 1. titleSelection 1 starts
	 * new stats, 2 continues saved ones.
	 */
	private final void loadGame()
	{
		// Drops menu.png from the shared slot so the home screen loads the doctor portrait.
		this.patientImage = null;

		this.menuState = 2;
		this.subScreen = 1;
		this.menuIndex = 1;
		this.panelMode = 2;
		

		this.screenState = 2;
		this.subMenuIndex = 1;
		this.atLastMenuItem = false;
		this.recordIds = null;
		
		RecordStore rs1 = null;
        
		try
		{
		    rs1 = RecordStore.openRecordStore("crzayHDC", true);
			
		    // New game writes starting stats 5, 8, 1000, 0, 0 over crzayHDC records 1..5.
		    if(titleSelection == 1)
		    {		    
		    	this.reputation = 5;
			    writeIntRecord(rs1, 5, 1);
			
			    this.experience = 8;
			    writeIntRecord(rs1, 8, 2);
							
			    this.money = 1000;
			    writeIntRecord(rs1, 1000, 3);
					
			    this.cureCount = 0;
			    writeIntRecord(rs1, 0, 4);
				
				this.mistakeCount = 0;
				writeIntRecord(rs1, 0, 5);
		    }
		    else if(titleSelection == 2)
		    {
		    	// Continue reads the five stats from the same record numbers; unreadable records
		    	// read as 0.
		    	this.reputation = readIntRecord(rs1, 1);
                this.experience = readIntRecord(rs1, 2);
                this.money = readIntRecord(rs1, 3);
                this.cureCount = readIntRecord(rs1, 4);
                this.mistakeCount = readIntRecord(rs1, 5);
		    }
			
			rs1.closeRecordStore();
							
		}
		catch (Exception exception)
		{
					
		}
		
	}
	
	/**
	 * Runs the intro as three timed phases, each painted repeatedly by calling repaint from inside
	 * paint. lastTickTime is reset at each phase change so every phase times itself.
	 */
	private final void drawIntro(Graphics graphics)
	{
		// The first frame starts the clock for the first phase.
		if (firstFrame) // 第一帧图片
		{
			splashFrame = 1;
			lastTickTime = System.currentTimeMillis(); // 记录开始计时的时间
			firstFrame = false;
		}

		// 移动梦网的画面，自动跳转
		if (showMonternet)
		{
			// After 2000 ms the first phase ends; its images are dropped so later phases load
			// their own.
			if (System.currentTimeMillis() - lastTickTime > 2000)
			{
				// Restarts the timer that the logo phase waits on.
				lastTickTime = System.currentTimeMillis();
				showMonternet = false;
				// 删除内存中的图片
				backgroundImage = null;
				panelImage = null;
				this.repaint();
			}
			else
			{
				// 清屏
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

				// 绘制背景图片
				if (backgroundImage == null)
				{
					try
					{
						backgroundImage = Image.createImage("/monternet.png");
					}
					catch (Exception e)
					{
					}
				}
				graphics.drawImage(backgroundImage, this.getWidth() / 2, 48, Graphics.TOP | Graphics.HCENTER);

				// 逐步显示标语
				if ((System.currentTimeMillis() - lastTickTime) % 100 > 70)
					splashFrame++;

				// splashFrame grows on paints landing in the last 30 ms of each 100 ms window, up
				// to 8.
				if (splashFrame >= 8)
					splashFrame = 8;

				// The clip reveals the slogan left to right: 15 px per frame, so 120 px at frame
				// 8.
				graphics.setClip(28, 140, 15 * splashFrame, 20);

				if (panelImage == null)
				{
					try
					{
						panelImage = Image.createImage("/slogan.png");
					}
					catch (Exception e)
					{
					}
				}
				graphics.drawImage(panelImage, 28, 140, Graphics.TOP | Graphics.LEFT);

				// Keeps paint running so the reveal and timer advance.
				repaint();
			}

			return;
		}

		// 公司标志画面，加载完毕后自动跳转
		if (showCompanyLogo)
		{
			// 绘制公司图片
			drawCompanyLogo(graphics);

			// 加载资料
			loadAssets();

			// The logo phase runs one loadAssets step per paint; it may end only at 100 progress
			// and 2000 ms after the first phase ended.
			if (loadProgress >= 100)
			{

				// Whichever comes later, loading or the timer, ends this phase.
				if (System.currentTimeMillis() - lastTickTime > 2000)
				{
					showCompanyLogo = false;
					// 删除内存中的图片
					backgroundImage = null;
					panelImage = null;

					// 重新开始计时
					lastTickTime = System.currentTimeMillis();
				}
			}

			repaint();

			return;
		}

		// 游戏的标题
		if (showGameLogo)
		{
			// The game logo stays 1000 ms, then the intro ends and the title menu takes over in
			// the same paint.
			if (System.currentTimeMillis() - lastTickTime > 1000)
			{
				// Cleared here, so this branch and the music thread run only once.
				showIntro = false;
				screenState = 1;
				showGameLogo = false;
				backgroundImage = null;
				//播放音乐
				Runnable r = new Runnable()
				{
					// Explicit reference to the canvas so the thread can reach player and musicOn.
					private final HospitalCanvas canvas = HospitalCanvas.this;

					{
						// 载入背景音乐
						InputStream input = getClass().getResourceAsStream("/music.mid");
						// The instance initializer runs when the Runnable is built, so the first
						// player is created on the painting thread before the thread starts.
						try
						{
							canvas.player = Manager.createPlayer(input, "audio/midi");
							canvas.player.realize();
							canvas.player.prefetch();
							canvas.player.setLoopCount(10000);
						}
						catch (Exception ex)
						{
						}
					}

					// Polls every 20 ms forever. While music is on it drives the player toward
					// STARTED, recreating it from music.mid if CLOSED or UNREALIZED; while off it
					// stops the player. Exceptions, including one from a player that was never
					// created, are swallowed and the loop goes on.
					public final void run()
					{
						while (true)
						{
							System.out.println("dsafadf");
							try
							{
								// Sleep length sets how soon a toggle on the title menu takes
								// effect.
								Thread.sleep(20);
							}
							catch (InterruptedException e)
							{
							}

							try
							{

								// Reads musicOn through the static helper, which handleTitleKey
								// flips.
								if(isMusicOn(this.canvas))
								{
								   
								   System.out.println("true");
					        	   
								   System.out.println(canvas.player.getState());	
					        	   
								   // A closed player cannot be restarted, so a new one is built.
								   if (canvas.player.getState() == Player.CLOSED)
					        	   {       		       
         		            	      System.out.println("0");  
         		            	
         		            	      InputStream input = getClass().getResourceAsStream("/music.mid");
         		        			 
									  try{					  
										  canvas.player = Manager.createPlayer(input,"audio/midi");
										  canvas.player.realize();
										  canvas.player.prefetch();							  
										  canvas.player.setLoopCount(10000);  
										  canvas.player.start();
										
									  }
									  catch (Exception ex){
					        	  	
					        	  	  }
					        	   }
                               else if (canvas.player.getState() == Player.UNREALIZED){
					        	
                                    // An unrealized player is replaced by a freshly realized and
                                    // prefetched one.
                                    System.out.println("100");	        		            	   
                                    InputStream input = getClass().getResourceAsStream("/music.mid");
        		            
                                    canvas.player = Manager.createPlayer(input,"audio/midi");
                                    canvas.player.realize();
                                    canvas.player.prefetch();							  
                                    canvas.player.setLoopCount(10000);  
                                    canvas.player.start();      
					        	}
                                else if (canvas.player.getState() == Player.REALIZED){

                                	// A realized player only needs prefetch before start.
                                	System.out.println("200");               
                                	canvas.player.prefetch();							  
     					        	canvas.player.setLoopCount(10000);  
     					            canvas.player.start(); 
                                }
                                else if (canvas.player.getState() == Player.PREFETCHED){

                                    // A prefetched player only needs start.
                                    System.out.println("300");               
                                    canvas.player.start();
                                }
                                else if (canvas.player.getState() == Player.STARTED){

                                    System.out.println("400");               

                                }
								}
								else{
									 // Stopping keeps the player, so turning music back on resumes
									 // through the PREFETCHED branch.
									 canvas.player.stop();
								}
							}
							catch (Exception e)
							{
								
							}
						}
					}
				};
				// One thread for the life of the canvas, since this branch runs once.
				Thread t = new Thread(r);
				t.start();
				System.out.println("start");
				return;
			}

			// 清屏
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

			// 绘制背景图片
			if (backgroundImage == null)
			{
				try
				{
					backgroundImage = Image.createImage("/logo.png");
				}
				catch (Exception e)
				{
				}
			}
			graphics.drawImage(backgroundImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

			repaint();

			return;
		}

	}
	
	/**
	 * Performs one loading step per call from the logo phase; each step adds 10 progress, so the
	 * tenth call (step 8) reaches 100.
	 */
	private final void loadAssets()
	{
		int i;
		RecordStore recordStore;

		switch (loadStep)
		{
			// The first call only advances, giving the logo a frame before the slower steps.
			case -1:
			{
				loadStep++;

				this.addProgress(10);

				break;
			}
			
			case 0:
			{
				try
				{
					// The music flag is record 1 of crzayHmusic; a fresh store gets 0, music off.
					recordStore = RecordStore.openRecordStore("crzayHmusic", true);
					
					// getNumRecords 0 means a first run; the seed makes record 1 exist for later
					// writes.
					if (recordStore.getNumRecords() == 0)
					{
						addIntRecord(recordStore, 0);
						this.musicOn = false;
					}
					else
					{
						if (readIntRecord(recordStore, 1) == 1)
						{
							this.musicOn = true;
						}
						else if (readIntRecord(recordStore, 1) == 0)
						{
							this.musicOn = false;
						}
					}
					recordStore.closeRecordStore();	
					
					// A fresh crzayHDC gets five records so record ids 1..5 exist for
					// writeIntRecord; loadGame overwrites them for a new game.
					recordStore = RecordStore.openRecordStore("crzayHDC", true);
					
					if (recordStore.getNumRecords() == 0)
					{
						this.addIntRecord(recordStore, 51);
						this.addIntRecord(recordStore, 82);
						this.addIntRecord(recordStore, 1300);
						this.addIntRecord(recordStore, 14);
						this.addIntRecord(recordStore, 25);
					}
					recordStore.closeRecordStore();

					// A fresh cured-diseases list starts with ids 1..10.
					recordStore = RecordStore.openRecordStore("crzayHMZ", true);
					
					if (recordStore.getNumRecords() == 0)
					{
						this.addIntRecord(recordStore, 1);
						this.addIntRecord(recordStore, 2);
						this.addIntRecord(recordStore, 3);
						this.addIntRecord(recordStore, 4);
						this.addIntRecord(recordStore, 5);
						this.addIntRecord(recordStore, 6);
						this.addIntRecord(recordStore, 7);
						this.addIntRecord(recordStore, 8);
						this.addIntRecord(recordStore, 9);
						this.addIntRecord(recordStore, 10);
					}
					recordStore.closeRecordStore();

					// Emergency and surgery lists each start with one id.
					recordStore = RecordStore.openRecordStore("crzayHJZ", true);
					if (recordStore.getNumRecords() == 0)
					{
						this.addIntRecord(recordStore, 2);
					}
					recordStore.closeRecordStore();

					recordStore = RecordStore.openRecordStore("crzayHSS", true);
					
					if (recordStore.getNumRecords() == 0)
					{
						this.addIntRecord(recordStore, 3);
					}
					recordStore.closeRecordStore();
				}
				catch (Exception e)
				{
				}


				// 更新加载进度
				loadStep++;
				this.addProgress(10);
				
				break;
			}
			
			case 1:
			{
				
				try
				{
					
					//门
					Image tempImage = Image.createImage("/door.png");
					// Frame i is copied by drawing the sheet at x -i*18 into an 18x38 image, so
					// frame 1 is sheet columns 18..35.
					for (i = 0; i < doorImages.length; i++)
					{
						doorImages[i] = Image.createImage(18, 38);
						Graphics tempGraphics = doorImages[i].getGraphics();
						tempGraphics.drawImage(tempImage, -i * 18, 0, Graphics.TOP | Graphics.LEFT);
					}
					
					//数字
					tempImage = Image.createImage("/num.png");
					// Same slicing for 4x7 digits, 13x16 symbol tiles and 13x20 markers; each
					// sheet must hold its frames in one row.
					for (i = 0; i < digitImages.length; i++)
					{
						digitImages[i] = Image.createImage(4, 7);
						Graphics tempGraphics = digitImages[i].getGraphics();
						tempGraphics.drawImage(tempImage, -i * 4, 0, Graphics.TOP | Graphics.LEFT);
					}

					//表情符号
					tempImage = Image.createImage("/zm.png");
					for (i = 0; i < symbolImages.length; i++)
					{
						symbolImages[i] = Image.createImage(13, 16);
						Graphics tempGraphics = symbolImages[i].getGraphics();
						tempGraphics.drawImage(tempImage, -i * 13, 0, Graphics.TOP | Graphics.LEFT);
					}

					//标志
					tempImage = Image.createImage("/m0.png");
					for (i = 0; i < markerImages.length; i++)
					{
						markerImages[i] = Image.createImage(13, 20);
						Graphics tempGraphics = markerImages[i].getGraphics();
						tempGraphics.drawImage(tempImage, -i * 13, 0, Graphics.TOP | Graphics.LEFT);
					}

					
				}
				catch (Exception e)
				{
				}

				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			// Steps 2 to 9 only add progress.
			case 2:
			{
				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			case 3:
			{
				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			case 4:
			{

				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			case 5:
			{
				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			case 6:
			{
				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			case 7:
			{
				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			case 8:
			{
				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}
			
			case 9:
			{
				// 更新加载进度
				loadStep++;
				this.addProgress(10);

				break;
			}

		}
	}
	
	/**
	 * Caps at 100 so the logo phase's >= 100 test holds however many steps run.
	 */
	private final void addProgress(int p)
	{
		this.loadProgress += p;
		if (this.loadProgress > 100)
		{
			this.loadProgress = 100;
		}
	}
	
	/**
	 * Draws the logo phase: box.png and company.png centred horizontally at y 50 and 150, each
	 * loaded once into a shared slot that drawIntro clears when the phase ends.
	 */
	private final void drawCompanyLogo(Graphics graphics)
	{
		// 清屏
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

		// 绘制背景图片
		if (backgroundImage == null)
		{
			try
			{
				backgroundImage = Image.createImage("/box.png");
			}
			catch (Exception e)
			{
			}
		}
		graphics.drawImage(backgroundImage, this.getWidth() / 2, 50, Graphics.TOP | Graphics.HCENTER);

		// 绘制公司名称
		if (panelImage == null)
		{
			try
			{
				panelImage = Image.createImage("/company.png");
			}
			catch (Exception e)
			{
			}
		}
		graphics.drawImage(panelImage, this.getWidth() / 2, 150, Graphics.TOP | Graphics.HCENTER);

	}
	
	/**
	 * Appends data as 4 big-endian bytes and returns the new record id, or -1 if the store
	 * refuses. 1300 is stored as 0, 0, 5, 20.
	 */
	private final int addIntRecord(RecordStore recordStore, int data)
    {
        // Masking each shifted value keeps one byte; negative numbers round-trip through
        // readIntRecord.
        byte bytes[] = new byte[4];
        bytes[0] = (byte) (0xff & (data >> 24));
        bytes[1] = (byte) (0xff & (data >> 16));
        bytes[2] = (byte) (0xff & (data >> 8));
        bytes[3] = (byte) (0xff & (data >> 0));
        int index = -1;
        try
        {
            index = recordStore.addRecord(bytes, 0, bytes.length);
        }
        catch (Exception e)
        {
            return -1;
        }

        return index;
    }

	/**
	 * Reads record id index as a 4-byte big-endian int.
	 */
	private final int readIntRecord(RecordStore recordStore, int index)
    {
        byte[] b = new byte[4];

        try
        {
    		b = recordStore.getRecord(index);
        }
        catch (Exception e)
        {
        }

        // If getRecord threw, b is still four zero bytes and the result is 0. Rebuilding 0, 0, 5,
        // 20 gives (5 << 8) + 20 = 1300.
        int value = b[0] & 0xff;
        value = (value << 8) + (b[1] & 0xff);
        value = (value << 8) + (b[2] & 0xff);
        value = (value << 8) + (b[3] & 0xff);

        return value;
    }

    /**
     * Overwrites record id index with data in the same 4-byte form; a missing record or closed
     * store leaves it unchanged without notice.
     */
    private final void writeIntRecord(RecordStore recordStore, int data, int index)
    {
        byte bytes[] = new byte[4];
        bytes[0] = (byte) (0xff & (data >> 24));
        bytes[1] = (byte) (0xff & (data >> 16));
        bytes[2] = (byte) (0xff & (data >> 8));
        bytes[3] = (byte) (0xff & (data >> 0));

        try
        {
        	// setRecord needs the id to exist already, which the seeds in loadAssets provide.
        	recordStore.setRecord(index, bytes, 0, bytes.length);
        }
        catch (Exception e)
        {
            return;
        }
    }
    
    /**
     * Grants the win bonus (+50 reputation, +100 experience, +1000 money, +1 cure) and saves it.
     * The emergency id (type 1) or the surgery id (type 0) is appended to crzayHJZ or crzayHSS
     * unless it is already there.
     */
    private final void rewardPatient(int type)
    {
    	// rs1 holds the emergency or surgery id list and rs2 the stats store.
    	RecordStore rs1 = null;
    	RecordStore rs2 = null;
    	
    	try{
    		
    		// type 1 is an emergency and uses emergencyPlan; any other type uses surgeryPlan.
    		if (type == 1)
    		{
                rs1 = RecordStore.openRecordStore("crzayHJZ", true);	     
    		}else{
    			rs1 = RecordStore.openRecordStore("crzayHSS", true);
    		}
    		
    		boolean found = false;
	    	
    		// Scans the stored ids for the plan's id, stopping at the first match.
    		RecordEnumeration en = rs1.enumerateRecords(null, null, false);
    		
    		while (en.hasNextElement()){
    			
       			byte[] bytes = en.nextRecord();
       			int value = bytes[0] & 0xff;
				
       			value = (value << 8) + (bytes[1] & 0xff);
    			value = (value << 8) + (bytes[2] & 0xff);
    			value = (value << 8) + (bytes[3] & 0xff);

       			if (type == 1)
       			{
                       if (value == this.emergencyPlan[0])
                	   {                   	
	    				   found = true;
	    				   break;
       				   }
       			}  
       			else if (value == this.surgeryPlan[0])
       			{
       				found = true;
       				break;
       			}
    		}
    		// Appends only when the id was not found, so each procedure is listed once.
    		if (!found && type == 1)
    		{
    			addIntRecord(rs1, this.emergencyPlan[0]);
    		}    		    	
    		else if (!found)
    		{
    			addIntRecord(rs1, this.surgeryPlan[0]);
    		}
    		
    		rs1.closeRecordStore();
    		
    		// The stat store is opened after the list update, so a list failure skips the reward
    		// too.
    		rs2 = RecordStore.openRecordStore("crzayHDC", true);			
					
			this.reputation += 50;
			writeIntRecord(rs2, this.reputation, 1);
			
			this.experience += 100;
			writeIntRecord(rs2, this.experience, 2);
			
			this.money += 1000;
			writeIntRecord(rs2, this.money, 3);
			
			this.cureCount += 1;
			writeIntRecord(rs2, this.cureCount, 4);
			
			rs2.closeRecordStore();
    		
    		
    	}catch (RecordStoreException exception){
    		
    	}
    	
    	
    }
    
    /**
     * Failed surgery or emergency: -50 reputation, -100 experience and -1000 money, each clamped
     * at 0, plus one mistake, all saved. Reputation 30 becomes 0, not -20.
     */
    private final void applyPenalty()
    {
    	RecordStore rs1 = null;
    	try{    		   		    		
			rs1 = RecordStore.openRecordStore("crzayHDC", true);	
			

			// Each stat is saved right after its change, so a later failure still keeps earlier
			// writes.
			this.reputation -= 50;
			if (this.reputation <= 0)
			{
				this.reputation = 0;
			}
			writeIntRecord(rs1, this.reputation, 1);
			
			
			this.experience -= 100;						
			if (this.experience <= 0)
			{
				this.experience = 0;
			}
			writeIntRecord(rs1, this.experience, 2);
			
			this.money -= 1000;								
			if (this.money <= 0)
			{
				this.money = 0;
			}
			writeIntRecord(rs1, this.money, 3);
					
					
			this.mistakeCount += 1;
			writeIntRecord(rs1, this.mistakeCount, 5);

			rs1.closeRecordStore();
			 			
    	}catch (RecordStoreException exception){
    		
    	}
    	
    	
    }
    
    /**
     * Static accessor the music thread uses to read the flag set from the title menu.
     */
    public static final boolean isMusicOn(HospitalCanvas canvas)
	{
		return canvas.musicOn;
	}

}
