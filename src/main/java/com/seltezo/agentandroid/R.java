package com.seltezo.agentandroid;

public final class R {
	public static final class attr {
		/** <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
		 */
		public static final int auto_play = 0x7f010000;
		/**	 这里是关于StaggeredGrid布局要用到的一些属性。<br/>
<br/>
	 可以配置布局的列数，行距，列距，和内容与四边的缩进。<br/>
		 */
		public static final int column_count = 0x7f010002;
		/**	 如果配置这个属性，将覆盖在横竖屏下都会覆盖上面的column_count属性。
		 */
		public static final int column_count_landscape = 0x7f010004;
		/**	 如果配置了下面这两个属性，将覆盖column_count的属性，使横竖屏情况下的列数可以分别配置。
		 */
		public static final int column_count_portrait = 0x7f010003;
		/** <p>Must be an integer value, such as "<code>100</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
		 */
		public static final int grid_paddingBottom = 0x7f010009;
		/** <p>Must be an integer value, such as "<code>100</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
		 */
		public static final int grid_paddingLeft = 0x7f010006;
		/** <p>Must be an integer value, such as "<code>100</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
		 */
		public static final int grid_paddingRight = 0x7f010007;
		/** <p>Must be an integer value, such as "<code>100</code>".
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
		 */
		public static final int grid_paddingTop = 0x7f010008;
		/** <p>Must be a dimension value, which is a floating point number
appended with a unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), and
mm (millimeters).
<p>This may also be a reference to a resource (in the form
"<code>@[package:]type:name</code>") or
theme attribute (in the form
"<code>?[package:][type:]name</code>")
containing a value of this type.
		 */
		public static final int icon_size = 0x7f010001;
		/**	 列表项目之间的距离。<br/>
<br/>
	     The minimal gap between items. The real margin around items would be calculated based on the layout margin, the item_margin and the view's width.
	 */
		public static final int item_margin = 0x7f010005;
	};
	public static final class color {
		/**  背景色，程序中会使用最好用colorstyle的方式</br> 
		 */
		public static final int SysBackColor=0x7f040006;
		/**  前景蓝</br> 
		 */
		public static final int SysBlue=0x7f040007;
		/**  亮灰</br> 
		 */
		public static final int SysFontGray=0x7f04000d;
		/**  表格线灰</br> 
		 */
		public static final int SysLineGray=0x7f04000c;
		/**  表头灰</br> 
		 */
		public static final int SysGray=0x7f04000b;
		/** *  黑色</br> 
		 */
		public static final int SysBlack=0x7f04000a;
		/**  白色</br> 
		 */
		public static final int SysWhite=0x7f040009;
		/**  前景红</br> 
		 */
		public static final int SysRed=0x7f040008;
		/**  透明色</br> 
		 */
		public static final int trans=0x7f040000;
		/**  小字淡灰</br> 
		 */
		public static final int SysSmallGray=0x7f04000e;
		/**  标签底灰蓝</br> 
		 */
		public static final int SysBackGray=0x7f04000f;
		/**  标签底天蓝</br> 
		 */
		public static final int SysSkyBlue=0x7f040010;
		/**  标识字段前景黄</br> 
		 */
		public static final int SysYellow=0x7f040011;
		public static final int InfoFontColor=0x7f040012;
		/**   标签字段字体色</br> 
		 */
		public static final int labelFontColor=0x7f040013;
		/**   导航页</br> 
		 */
		public static final int navpage=0x7f040014;
		/**弹出窗口</br>**/
		public static final int alertdialog_line=0x7f040002;
		/**actionsheet_blue</br>*/
		public static final int actionsheet_blue=0x7f040003;
		/**actionsheet_red</br>*/
		public static final int actionsheet_red=0x7f040004;
		/**actionsheet_gray</br>*/
		public static final int actionsheet_gray=0x7f040005;
		/**黑色</br>*/
		public static final int black=0x7f040001;
	};
	public static final class dimen {
		/** 标签字段字体大小
		 */
		public static final int labelFontSize=0x7f050002;
		/** 标签字段上边距
		 */
		public static final int labelTopMargin=0x7f050003;
		/** 标题字段字体大小
		 */
		public static final int TitleFontSize=0x7f050004;
		/** 标签字段内容字体大小
		 */
		public static final int InfoFontSize=0x7f050005;
		/** Default screen margins, per the Android Design guidelines.
		 */
		public static final int activity_horizontal_margin=0x7f050000;
		public static final int activity_vertical_margin=0x7f050001;
	};
	public static final class drawable {
		public static final int about1=0x7f020000;
		public static final int about2=0x7f020001;
		public static final int about3=0x7f020002;
		public static final int about4=0x7f020003;
		public static final int about_1=0x7f020004;
		public static final int about_2=0x7f020005;
		public static final int about_3=0x7f020006;
		public static final int aboutlogo=0x7f020007;
		/**
		 * 首页轮换广告
		 */
		public static final int ad1=0x7f020008;
		public static final int ad2=0x7f020009;
		public static final int ad3=0x7f02000a;
		public static final int ad4=0x7f02000b;
		public static final int ad5=0x7f02000c;
		public static final int ad6=0x7f02000d;
		public static final int add=0x7f02000e;
		public static final int addcart=0x7f02000f;
		public static final int addone=0x7f020010;
		/**
		 * 弹出窗口边框
		 */
		public static final int alert_bg=0x7f020011;
		public static final int alert_btn_left_pressed=0x7f020012;
		public static final int alert_btn_right_pressed=0x7f020013;
		public static final int alert_btn_single_pressed=0x7f020014;
		public static final int alertdialog_left_selector=0x7f020015;
		public static final int alertdialog_right_selector=0x7f020016;
		public static final int alertdialog_single_selector=0x7f020017;
		public static final int all=0x7f020018;
		public static final int autologin=0x7f020019;
		public static final int back=0x7f02001a;
		public static final int btn_ico=0x7f02001b;
		public static final int button_skyblue=0x7f02001c;
		public static final int buttonbackblue=0x7f02001d;
		public static final int buttonbackred=0x7f02001e;
		public static final int buttonjs=0x7f02001f;
		public static final int buttonlogin=0x7f020020;
		public static final int buttonorder=0x7f020021;
		public static final int buttonpay=0x7f020022;
		public static final int buypf=0x7f020023;
		public static final int buypflogo=0x7f020024;
		public static final int cart=0x7f020025;
		public static final int cartdel=0x7f020026;
		public static final int centertop=0x7f020027;
		public static final int chgkey=0x7f020028;
		public static final int circle_shape_orange=0x7f020029;
		public static final int customer=0x7f02002a;
		public static final int del=0x7f02002b;
		public static final int delone=0x7f02002c;
		public static final int dfk=0x7f02002d;
		public static final int dgjs=0x7f02002e;
		public static final int dial=0x7f02002f;
		public static final int dialwhite=0x7f020030;
		public static final int djs=0x7f020031;
		public static final int dot_selected=0x7f020032;
		public static final int dot_selmax=0x7f020033;
		public static final int dot_unselected=0x7f020034;
		public static final int dot_unselmax=0x7f020035;
		public static final int down=0x7f020036;
		public static final int dpf=0x7f020037;
		public static final int dsl=0x7f020038;
		public static final int dtk=0x7f020039;
		public static final int edit=0x7f02003a;
		public static final int fcdgempty=0x7f02003b;
		public static final int fcdglogo=0x7f02003c;
		public static final int find=0x7f02003d;
		public static final int findwhite=0x7f02003e;
		public static final int first=0x7f02003f;
		public static final int homerb1=0x7f020040;
		public static final int homerb2=0x7f020041;
		public static final int kjgbuy=0x7f020042;
		public static final int logo=0x7f020043;
		public static final int menu=0x7f020044;
		public static final int menucart_nsel=0x7f020045;
		public static final int menucart_ysel=0x7f020046;
		public static final int menuhome_nsel=0x7f020047;
		public static final int menuhome_ysel=0x7f020048;
		public static final int menuorder_nsel=0x7f020049;
		public static final int menuorder_ysel=0x7f02004a;
		public static final int menurb_nsel=0x7f02004b;
		public static final int menurb_ysel=0x7f02004c;
		public static final int menusys_nsel=0x7f02004d;
		public static final int menusys_ysel=0x7f02004e;
		public static final int more=0x7f02004f;
		public static final int more2=0x7f020050;
		public static final int nophoto=0x7f020051;
		public static final int nzy=0x7f020052;
		public static final int order=0x7f020053;
		public static final int pay=0x7f020054;
		public static final int round_button=0x7f020055;
		public static final int round_shape_blue=0x7f020056;
		public static final int round_shape_gray=0x7f020057;
		public static final int round_shape_orange=0x7f020058;
		public static final int round_shape_skyblue=0x7f020059;
		public static final int round_shape_toast=0x7f02005a;
		public static final int round_shape_white=0x7f02005b;
		public static final int roundbutton=0x7f02005c;
		public static final int roundbuttonshape=0x7f02005d;
		public static final int roundbuttonshapesmall=0x7f02005e;
		public static final int saveorder=0x7f02005f;
		public static final int selectall=0x7f020060;
		public static final int selector_tab_background=0x7f020061;
		public static final int shape_gray=0x7f020062;
		public static final int shape_menu=0x7f020063;
		/**
		 * 底部工具行
		 */
		public static final int shape_toolbar=0x7f020064;
		public static final int shdz=0x7f020065;
		public static final int smallbuttonbackblue=0x7f020066;
		public static final int smallbuttonbackred=0x7f020067;
		public static final int sysset=0x7f020068;
		/**
		 * 菜单背景,自定义选择状态背景
		 */
		public static final int tab_cart_btn=0x7f020069;
		public static final int tab_home_btn=0x7f02006a;
		public static final int tab_order_btn=0x7f02006b;
		public static final int tab_rb_btn=0x7f02006c;
		public static final int tab_sys_btn=0x7f02006d;
		public static final int tab_text=0x7f02006e;
		public static final int test=0x7f02006f;
		public static final int text_background=0x7f020070;
		public static final int tk=0x7f020071;
		public static final int trans_bg=0x7f020072;
		public static final int tzgg=0x7f020073;
		public static final int userlogin=0x7f020074;
		public static final int wxts=0x7f020075;
		public static final int wzf=0x7f020076;
		public static final int wzrb=0x7f020077;
		public static final int wzrbtop=0x7f020078;
		public static final int xlistview_arrow=0x7f020079;
		public static final int xsmxempty=0x7f02007a;
		public static final int xstj=0x7f02007b;
		public static final int xstjempty=0x7f02007c;
		public static final int zfb=0x7f02007d;
		public static final int zgj1=0x7f02007e;
		public static final int zgj2=0x7f02007f;
		public static final int zgj3=0x7f020080;
		public static final int zgj4=0x7f020081;
		public static final int zgj5=0x7f020082;
		public static final int zgj6=0x7f020083;
		public static final int zgj7=0x7f020084;
		public static final int zgj8=0x7f020085;
		public static final int zgj9=0x7f020086;
		public static final int zy=0x7f020087;
	};
	public static final class id {
		public static final int ButtonFj=0x7f08000d;
		public static final int ButtonShare=0x7f080061;
		public static final int TextView01=0x7f08005d;
		public static final int TextView02=0x7f080049;
		public static final int TextView03=0x7f080040;
		public static final int TextView18=0x7f08004f;
		public static final int TextView23=0x7f08004c;
		public static final int btn_neg=0x7f08008c;
		public static final int btn_pos=0x7f08008e;
		public static final int buttonAd1=0x7f080001;
		public static final int buttonAd2=0x7f080002;
		public static final int buttonAd3=0x7f080003;
		public static final int buttonAd4=0x7f080004;
		public static final int buttonCancel=0x7f080030;
		public static final int buttonFind=0x7f08006b;
		public static final int buttonInitkey=0x7f08003d;
		public static final int buttonLogin=0x7f08003c;
		public static final int buttonOk=0x7f08002f;
		public static final int buttonRegister=0x7f08003e;
		public static final int buttonRqE=0x7f080057;
		public static final int buttonRqS=0x7f080055;
		public static final int buttonRqend=0x7f08004e;
		public static final int buttonRqstart=0x7f08004b;
		public static final int buttonYzm=0x7f080045;
		public static final int checkBoxAgree=0x7f080047;
		public static final int checkBoxAutoLogin=0x7f08003b;
		public static final int checkBoxSaveKey=0x7f08003a;
		public static final int editFind=0x7f08008f;
		public static final int editTextAddress=0x7f080044;
		public static final int editTextBh=0x7f080037;
		public static final int editTextBzje=0x7f08005f;
		public static final int editTextFcdh=0x7f080059;
		public static final int editTextFind=0x7f080069;
		public static final int editTextFkzh=0x7f08005e;
		public static final int editTextFzr=0x7f080043;
		public static final int editTextKey=0x7f080039;
		public static final int editTextKey1=0x7f08002d;
		public static final int editTextKey2=0x7f08002e;
		public static final int editTextLoginbh=0x7f080033;
		public static final int editTextMc=0x7f080041;
		public static final int editTextMobile=0x7f080034;
		public static final int editTextPhone=0x7f080042;
		public static final int editTextRqE=0x7f080056;
		public static final int editTextRqS=0x7f080054;
		public static final int editTextRqend=0x7f08004d;
		public static final int editTextRqstart=0x7f08004a;
		public static final int editTextWzmc=0x7f080058;
		public static final int editTextYzm=0x7f080046;
		public static final int hsv=0x7f080029;
		public static final int imageButtonLeft=0x7f080066;
		public static final int imageButtonRight=0x7f080068;
		public static final int imageFzphoto1=0x7f080022;
		public static final int imageFzphoto2=0x7f080023;
		public static final int imageFzphoto3=0x7f080024;
		public static final int imageFzphoto4=0x7f080025;
		public static final int imageKjgbuy=0x7f080020;
		public static final int imageLogo=0x7f08006c;
		public static final int imageMore=0x7f080073;
		public static final int imagePhoto=0x7f080009;
		public static final int imageQRCode=0x7f080060;
		public static final int imageViewAd=0x7f080062;
		public static final int imageViewEmpty=0x7f080031;
		public static final int imageViewFlag=0x7f080076;
		public static final int imageViewHelp=0x7f080032;
		public static final int imageViewLogo=0x7f080035;
		public static final int img_line=0x7f08008d;
		public static final int lLayout_bg=0x7f080089;
		public static final int labelViewBuypf=0x7f080026;
		public static final int labelViewBz=0x7f08001f;
		public static final int labelViewFj=0x7f08000b;
		public static final int labelViewSm=0x7f08001d;
		public static final int layoutAd=0x7f080000;
		public static final int layoutBuypf=0x7f080027;
		public static final int layoutFj=0x7f08000a;
		public static final int layoutGroup=0x7f08007e;
		/** *主窗口
		 */
		public static final int layoutMain=0x7f080063;
		public static final int layoutOrder=0x7f080082;
		public static final int layoutSm=0x7f08001c;
		public static final int layoutWait=0x7f08000e;
		public static final int listViewZl=0x7f08002b;
		public static final int progress=0x7f080087;
		public static final int progressBarWait=0x7f08000f;
		public static final int radioFkAll=0x7f080051;
		public static final int radioFkNo=0x7f080053;
		public static final int radioFkYes=0x7f080052;
		public static final int radioGroupEnd=0x7f08005a;
		public static final int radioGroupFc=0x7f08005b;
		public static final int radioGroupFk=0x7f080050;
		public static final int realtabcontent=0x7f08003f;
		public static final int scrollView1=0x7f080005;
		public static final int scrollViewBody=0x7f080010;
		public static final int spinnerTjrb=0x7f08005c;
		public static final int textBh=0x7f08002a;
		public static final int textName=0x7f080088;
		public static final int textRead=0x7f080048;
		public static final int textSumFcje=0x7f080065;
		public static final int textSumJe=0x7f080064;
		public static final int textTitle=0x7f080067;
		public static final int textView01=0x7f08002c;
		public static final int textView2=0x7f080036;
		public static final int textView3=0x7f080038;
		public static final int textViewBrand=0x7f080015;
		public static final int textViewBuyer=0x7f08006e;
		public static final int textViewBz=0x7f080021;
		public static final int textViewCountry=0x7f080019;
		public static final int textViewDj=0x7f080013;
		public static final int textViewDw=0x7f080017;
		public static final int textViewEmc=0x7f080012;
		public static final int textViewFj=0x7f08000c;
		public static final int textViewGg=0x7f08001b;
		public static final int textViewInfo=0x7f080070;
		public static final int textViewItemAuthor=0x7f080077;
		public static final int textViewItemBh=0x7f08007f;
		public static final int textViewItemDj=0x7f080079;
		public static final int textViewItemDw=0x7f08007c;
		public static final int textViewItemFcje=0x7f080085;
		public static final int textViewItemGg=0x7f08007b;
		public static final int textViewItemGroupFcje=0x7f080081;
		public static final int textViewItemGroupje=0x7f080080;
		public static final int textViewItemJe=0x7f080084;
		public static final int textViewItemMc=0x7f080078;
		public static final int textViewItemMessage=0x7f08006d;
		public static final int textViewItemProfit=0x7f08007d;
		public static final int textViewItemRqfk=0x7f080074;
		public static final int textViewItemRqzd=0x7f080075;
		public static final int textViewItemStatus=0x7f080086;
		public static final int textViewItemTitle=0x7f080072;
		public static final int textViewItemWzmc=0x7f080083;
		public static final int textViewItemYj=0x7f08007a;
		public static final int textViewMc=0x7f080011;
		public static final int textViewMessage=0x7f080008;
		public static final int textViewPfjg=0x7f08006f;
		public static final int textViewPresell=0x7f080016;
		public static final int textViewRb=0x7f08006a;
		public static final int textViewRq=0x7f080071;
		public static final int textViewRqzd=0x7f080007;
		public static final int textViewSm=0x7f08001e;
		public static final int textViewTaxrate=0x7f08001a;
		public static final int textViewTitle=0x7f080006;
		public static final int textViewWeight=0x7f080018;
		public static final int textViewYj=0x7f080014;
		public static final int txt_msg=0x7f08008b;
		public static final int txt_title=0x7f08008a;
		public static final int xlistview_footer_content=0x7f080090;
		public static final int xlistview_footer_hint_textview=0x7f080092;
		public static final int xlistview_footer_progressbar=0x7f080091;
		public static final int xlistview_header_arrow=0x7f080097;
		public static final int xlistview_header_content=0x7f080093;
		public static final int xlistview_header_hint_textview=0x7f080095;
		public static final int xlistview_header_progressbar=0x7f080098;
		public static final int xlistview_header_text=0x7f080094;
		public static final int xlistview_header_time=0x7f080096;
		public static final int zoomControlsPhoto=0x7f080028;
	};
	public static final class layout {
		public static final int activity_about=0x7f030000;
		public static final int activity_brow_tzgg=0x7f030001;
		public static final int activity_brow_wzda=0x7f030002;
		public static final int activity_browphoto=0x7f030003;
		public static final int activity_center=0x7f030004;
		public static final int activity_chgkey=0x7f030005;
		public static final int activity_customer=0x7f030006;
		public static final int activity_fcdg=0x7f030007;
		public static final int activity_first=0x7f030008;
		public static final int activity_initkey=0x7f030009;
		public static final int activity_login=0x7f03000a;
		public static final int activity_main=0x7f03000b;
		public static final int activity_readme=0x7f03000c;
		public static final int activity_register=0x7f03000d;
		public static final int activity_regyzm=0x7f03000e;
		public static final int activity_set_fcdg_find=0x7f03000f;
		public static final int activity_set_xsdg_find=0x7f030010;
		public static final int activity_set_xstj_find=0x7f030011;
		public static final int activity_sysset=0x7f030012;
		public static final int activity_tzgg=0x7f030013;
		public static final int activity_wzda=0x7f030014;
		public static final int activity_wzrb=0x7f030015;
		public static final int activity_xsdg=0x7f030016;
		public static final int activity_xstj=0x7f030017;
		public static final int ehometitle1=0x7f030018;
		public static final int ehometitle10=0x7f030019;
		public static final int ehometitle11=0x7f03001a;
		public static final int ehometitle2=0x7f03001b;
		public static final int ehometitle3=0x7f03001c;
		public static final int ehometitle4=0x7f03001d;
		public static final int ehometitle5=0x7f03001e;
		public static final int ehometitle6=0x7f03001f;
		public static final int ehometitle7=0x7f030020;
		public static final int ehometitle8=0x7f030021;
		public static final int ehometitle9=0x7f030022;
		public static final int ehometitlefind=0x7f030023;
		public static final int ehometoast=0x7f030024;
		public static final int itembuypf=0x7f030025;
		public static final int itemcenter=0x7f030026;
		public static final int itemcustomer=0x7f030027;
		public static final int itemfcdg=0x7f030028;
		public static final int itemtzgg=0x7f030029;
		public static final int itemwzda=0x7f03002a;
		public static final int itemxsdg=0x7f03002b;
		public static final int itemxstj=0x7f03002c;
		public static final int progress=0x7f03002d;
		public static final int tab_item_view=0x7f03002e;
		public static final int view_alertdialog=0x7f03002f;
		public static final int view_finddialog=0x7f030030;
		public static final int view_waitdialog=0x7f030031;
		public static final int xlistview_footer=0x7f030032;
		public static final int xlistview_header=0x7f030033;
	};
	public static final class string {
		public static final int app_name=0x7f060000;
		public static final int login_bh=0x7f060001;
		public static final int login_key=0x7f060002;
		public static final int button_loginok=0x7f060003;
		public static final int button_logincancel=0x7f060004;
		public static final int button_ok=0x7f060005;
		public static final int button_cancel=0x7f060006;
		public static final int button_know=0x7f060007;
		/*下一步*/
		public static final int button_next=0x7f060008;
		public static final int button_sel=0x7f060009;
		/*全部*/
		public static final int label_all=0x7f06000a;
		/*是*/
		public static final int label_yes=0x7f06000b;
		/*否*/
		public static final int label_no=0x7f06000c;
		public static final int xlistview_header_hint_normal=0x7f06000d;
		public static final int xlistview_header_hint_ready=0x7f06000e;
		public static final int xlistview_header_hint_loading=0x7f06000f;
		public static final int xlistview_header_last_time=0x7f060010;
		public static final int xlistview_footer_hint_normal=0x7f060011;
		public static final int xlistview_footer_hint_ready=0x7f060012;
		/**
		 * 支付中，请勿关闭此 界面！
		 */
		public static final int pay_result_tip=0x7f060013;
		/**
		 * 确认支付然后点击我！
		 */
		public static final int pay_result_callback_msg=0x7f060014;
	};
	public static final class style {
		/**
		 * Application theme.

		 API 11 theme customizations can go here. 

		 API 14 theme customizations can go here. 
		 */
		public static final int AppTheme=0x7f070002;
		/**
		 * 导航命令
		 */
		public static final int NavPage=0x7f070004;
		public static final int StatusBarBackground=0x7f070001;
		/**
		 * Base application theme for API 11+. This theme completely replaces
		 AppBaseTheme from res/values/styles.xml on API 11+ devices.
		 */
		public static final int AppBaseTheme=0x7f070000;
		/*
	 * 	弹出窗口
		 */
		public static final int XksoftAlertDialogStyle=0x7f070003;
	};
	public static final class styleable {
		/** Attributes that can be used with a SlidingSwitcherView.
	<p>Includes the following attributes:</p>
	<table>
	<colgroup align="left" />
	<colgroup align="left" />
	<tr><th>Attribute</th><th>Description</th></tr>
	<tr><td><code>{@link #SlidingSwitcherView_auto_play com.seltezo.agentandroid:auto_play}</code></td><td></td></tr>
	<tr><td><code>{@link #SlidingSwitcherView_icon_size com.seltezo.agentandroid:icon_size}</code></td><td></td></tr>
	</table>
	@see #SlidingSwitcherView_auto_play
	@see #SlidingSwitcherView_icon_size
		 */
		public static final int[] SlidingSwitcherView={
			0x7f010000, 0x7f010001
		};
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#auto_play}
		 * attribute's value can be found in the {@link #SlidingSwitcherView} array.
		 * 
<p>
@attr description
@attr name com.seltezo.agentandroid:auto_play
		 */
		public static final int SlidingSwitcherView_auto_play=0;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#icon_size}
		 * attribute's value can be found in the {@link #SlidingSwitcherView} array.
		 * 
<p>
@attr description
@attr name com.seltezo.agentandroid:icon_size
		 */
		public static final int SlidingSwitcherView_icon_size=1;
		/** Attributes that can be used with a StaggeredGridView.
	<p>Includes the following attributes:</p>
	<table>
	<colgroup align="left" />
	<colgroup align="left" />
	<tr><th>Attribute</th><th>Description</th></tr>
	<tr><td><code>{@link #StaggeredGridView_column_count com.seltezo.agentandroid:column_count}</code></td><td>这里是关于StaggeredGrid布局要用到的一些属性。
<br/>
<br/>
	 可以配置布局的列数，行距，列距，和内容与四边的缩进。
<br/></td></tr>
	<tr><td><code>{@link #StaggeredGridView_column_count_landscape com.seltezo.agentandroid:column_count_landscape}</code></td><td>如果配置这个属性，将覆盖在横竖屏下都会覆盖上面的column_count属性。</td></tr>
	<tr><td><code>{@link #StaggeredGridView_column_count_portrait com.seltezo.agentandroid:column_count_portrait}</code></td><td>如果配置了下面这两个属性，将覆盖column_count的属性，使横竖屏情况下的列数可以分别配置。</td></tr>
	<tr><td><code>{@link #StaggeredGridView_grid_paddingBottom com.seltezo.agentandroid:grid_paddingBottom}</code></td><td>图片与RecyclerView底边的缩进<br/></td></tr>
	<tr><td><code>{@link #StaggeredGridView_grid_paddingLeft com.seltezo.agentandroid:grid_paddingLeft}</code></td><td>图片距离RecyclerView四边的缩进<br/>
 TextView之间的距离（水平或垂直方向）<br/></td></tr>
	<tr><td><code>{@link #StaggeredGridView_grid_paddingRight com.seltezo.agentandroid:grid_paddingRight}</code></td><td></td></tr>
	<tr><td><code>{@link #StaggeredGridView_grid_paddingTop com.seltezo.agentandroid:grid_paddingTop}</code></td><td>图片与RecyclerView顶边的缩进<br/></td></tr>
	<tr><td><code>{@link #StaggeredGridView_item_margin com.seltezo.agentandroid:item_margin}</code></td><td>列表项目之间的距离。
<br/>
<br/>
	     The minimal gap between items. The real margin around items would be calculated based on the layout margin, the item_margin and the view's width.
<br/></td></tr>
	</table>
	@see #StaggeredGridView_column_count
	@see #StaggeredGridView_column_count_landscape
	@see #StaggeredGridView_column_count_portrait
	@see #StaggeredGridView_grid_paddingBottom
	@see #StaggeredGridView_grid_paddingLeft
	@see #StaggeredGridView_grid_paddingRight
	@see #StaggeredGridView_grid_paddingTop
	@see #StaggeredGridView_item_margin
		 */
		public static final int[] StaggeredGridView={
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
			0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
		};
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#column_count}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
	 这里是关于StaggeredGrid布局要用到的一些属性。
<br/>
<br/>
	 可以配置布局的列数，行距，列距，和内容与四边的缩进。
<br/>
@attr name com.seltezo.agentandroid:column_count
		 */
		public static final int StaggeredGridView_column_count=0;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#column_count_landscape}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
	 如果配置这个属性，将覆盖在横竖屏下都会覆盖上面的column_count属性。
@attr name com.seltezo.agentandroid:column_count_landscape
		 */
		public static final int StaggeredGridView_column_count_landscape=2;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#column_count_portrait}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
	 如果配置了下面这两个属性，将覆盖column_count的属性，使横竖屏情况下的列数可以分别配置。
@attr name com.seltezo.agentandroid:column_count_portrait
		 */
		public static final int StaggeredGridView_column_count_portrait=1;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#grid_paddingBottom}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
	 图片与RecyclerView底边的缩进
@attr name com.seltezo.agentandroid:grid_paddingBottom
		 */
		public static final int StaggeredGridView_grid_paddingBottom=7;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#grid_paddingLeft}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
	 图片距离RecyclerView四边的缩进
 TextView之间的距离（水平或垂直方向）
@attr name com.seltezo.agentandroid:grid_paddingLeft
		 */
		public static final int StaggeredGridView_grid_paddingLeft=4;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#grid_paddingRight}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
@attr name com.seltezo.agentandroid:grid_paddingRight
		 */
		public static final int StaggeredGridView_grid_paddingRight=5;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#grid_paddingTop}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
	 图片与RecyclerView顶边的缩进
@attr name com.seltezo.agentandroid:grid_paddingTop
		 */
		public static final int StaggeredGridView_grid_paddingTop=6;
		/**
		 * <p>This symbol is the offset where the {@link com.seltezo.agentandroid.R.attr#item_margin}
		 * attribute's value can be found in the {@link #StaggeredGridView} array.
		 * 
<p>
@attr description
	 列表项目之间的距离。
<br/>
<br/>
	     The minimal gap between items. The real margin around items would be calculated based on the layout margin, the item_margin and the view's width.
@attr name com.seltezo.agentandroid:item_margin
		 */
		public static final int StaggeredGridView_item_margin=3;
	};
}
