package com.zenvitor;

public final class R {
    public static final class anim {
        public static final int down_slide=0x7f040000;
        public static final int grow_from_bottom=0x7f040001;
        public static final int grow_from_bottomleft_to_topright=0x7f040002;
        public static final int grow_from_bottomright_to_topleft=0x7f040003;
        public static final int grow_from_top=0x7f040004;
        public static final int grow_from_topleft_to_bottomright=0x7f040005;
        public static final int grow_from_topright_to_bottomleft=0x7f040006;
        public static final int left_slide=0x7f040007;
        public static final int meteor_anim=0x7f040008;
        public static final int rail=0x7f040009;
        public static final int right_slide=0x7f04000a;
        public static final int scele_animation=0x7f04000b;
        public static final int short_up_slide=0x7f04000c;
        public static final int shrink_from_bottom=0x7f04000d;
        public static final int shrink_from_bottomleft_to_topright=0x7f04000e;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000f;
        public static final int shrink_from_top=0x7f040010;
        public static final int shrink_from_topleft_to_bottomright=0x7f040011;
        public static final int shrink_from_topright_to_bottomleft=0x7f040012;
        public static final int slide_in_up=0x7f040013;
        public static final int slide_out_up=0x7f040014;
        public static final int up_slide=0x7f040015;
    }
    public static final class attr {
        public static final int CurrentTextFormConf=0x7f010030;
        public static final int TextColor=0x7f01002f;
        public static final int action=0x7f010032;
        public static final int actionImage=0x7f010008;
        public static final int actionTitle=0x7f010009;
        public static final int anr=0x7f010044;
        public static final int bindingTableNM=0x7f01000b;
        public static final int bitmapConfig=0x7f010024;
        public static final int dataFieldInNM=0x7f01003d;
        public static final int dataFieldOutNM=0x7f01003e;
        public static final int dataProcessFntNM=0x7f01003f;
        public static final int dataSource_IN=0x7f01003b;
        public static final int dataSource_OUT=0x7f01003c;
        public static final int databaseFieldNM=0x7f010028;
        public static final int dateButtonID=0x7f01001a;
        public static final int dateTextID=0x7f010019;
        public static final int desiredHeight=0x7f010005;
        public static final int desiredWidth=0x7f010004;
        public static final int discCache=0x7f010026;
        public static final int drawableGravity=0x7f01002b;
        public static final int editableForm=0x7f01003a;
        public static final int editableMode=0x7f010039;
        public static final int event=0x7f010040;
        public static final int filterKeyNM=0x7f010015;
        public static final int filterTitleNM=0x7f010016;
        public static final int gridLayout=0x7f010011;
        public static final int header=0x7f01000d;
        public static final int headerTableNM=0x7f01000c;
        public static final int height=0x7f010003;
        public static final int imageDelayTime=0x7f010021;
        public static final int imageEnlarge=0x7f01001e;
        public static final int invID=0x7f01001b;
        public static final int isEvent=0x7f010036;
        public static final int label=0x7f01000e;
        public static final int layout=0x7f010041;
        public static final int lazyLoad=0x7f010020;
        public static final int legend=0x7f010043;
        public static final int loading=0x7f01000a;
        public static final int loadingImage=0x7f010023;
        public static final int maxWidth=0x7f01002a;
        public static final int memoryCache=0x7f010025;
        /**  Chieu cao cat hinh
         */
        public static final int minCropHeight=0x7f010000;
        /**  Chieu rong cat hinh
         */
        public static final int minCropWidth=0x7f010001;
        public static final int noImageInvisble=0x7f01001f;
        public static final int onClick=0x7f010037;
        public static final int onLastRowLoad=0x7f01000f;
        public static final int radius=0x7f010042;
        public static final int requireField=0x7f010027;
        public static final int returnNumber=0x7f010038;
        public static final int returnback=0x7f010033;
        public static final int roundedImage=0x7f010031;
        public static final int rowLayout=0x7f01001c;
        public static final int seatNo=0x7f01001d;
        public static final int setAppHeight=0x7f010034;
        public static final int setBackgroundDrawable=0x7f01002d;
        public static final int setBackgroundDrawableRes=0x7f01002e;
        public static final int setStringText=0x7f01002c;
        public static final int settingSubmit=0x7f010035;
        public static final int smaller=0x7f010006;
        public static final int suggestionList=0x7f010013;
        public static final int suggestionSelect=0x7f010014;
        public static final int tableListLayout=0x7f010010;
        public static final int threadDelayTime=0x7f010022;
        public static final int timeButtonID=0x7f010018;
        public static final int timeTextID=0x7f010017;
        public static final int type=0x7f010012;
        /**  typeface: format font chu
         */
        public static final int typeface=0x7f010029;
        public static final int viewFormat=0x7f010007;
        public static final int width=0x7f010002;
    }
    public static final class color {
        public static final int about=0x7f05001b;
        public static final int abouttext=0x7f05001c;
        public static final int alert=0x7f05001a;
        /**  Mau den
         */
        public static final int black=0x7f050004;
        /**  Mau xanh duong
         */
        public static final int blue=0x7f050005;
        public static final int blue_drak_transparent=0x7f05000b;
        public static final int blue_medium_transparent=0x7f05000a;
        public static final int blue_transparent=0x7f050009;
        public static final int button_no_selected=0x7f050016;
        public static final int button_press=0x7f05001d;
        /**  button selected
         */
        public static final int button_selected=0x7f050015;
        public static final int divider=0x7f050017;
        public static final int drak_black_transparent=0x7f050008;
        public static final int drak_transparent=0x7f050007;
        /**  grid text view color
         */
        public static final int grid_text_view_color=0x7f050011;
        public static final int grid_title_text_view=0x7f050010;
        public static final int item_list=0x7f05001e;
        public static final int item_submenu=0x7f05001f;
        public static final int item_title=0x7f050020;
        public static final int menu=0x7f050001;
        /**  Mau do
         */
        public static final int red=0x7f050003;
        public static final int selected=0x7f050012;
        public static final int selected_list=0x7f05000f;
        public static final int submenu=0x7f050000;
        public static final int tab=0x7f050018;
        /**  Mau tab no selected
         */
        public static final int tab_no_selected=0x7f050014;
        /**  Mau tab selected
         */
        public static final int tab_selected=0x7f050013;
        public static final int tab_shadow=0x7f050019;
        public static final int tablebody=0x7f05000d;
        public static final int tablebody_second=0x7f05000e;
        public static final int tableheader=0x7f05000c;
        /**  Mau trong suot
         */
        public static final int transparent=0x7f050006;
        /**  Mau trang
         */
        public static final int white=0x7f050002;
    }
    public static final class dimen {
        public static final int border_offset=0x7f070001;
        /**  Chieu rong duong bao ngoai
         */
        public static final int border_width=0x7f070000;
    }
    public static final class drawable {
        public static final int basebackground=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int btmbar_bg=0x7f020002;
        public static final int button_press_rounded=0x7f020003;
        public static final int button_rounded=0x7f020004;
        public static final int container=0x7f020005;
        public static final int container_b=0x7f020006;
        public static final int greenprogress=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_list_more=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int init=0x7f02000b;
        public static final int leftarrow=0x7f02000c;
        public static final int listbackground=0x7f02000d;
        public static final int loading=0x7f02000e;
        public static final int logo=0x7f02000f;
        public static final int main_logo_mini=0x7f020010;
        public static final int meteor=0x7f020011;
        public static final int minus=0x7f020012;
        public static final int noimage=0x7f020013;
        public static final int normal_button=0x7f020014;
        public static final int numberbubble=0x7f020015;
        public static final int offproperty=0x7f020016;
        public static final int onproperty=0x7f020017;
        public static final int other=0x7f020018;
        public static final int page_controller_back=0x7f020019;
        public static final int page_controller_bg=0x7f02001a;
        public static final int page_controller_content=0x7f02001b;
        public static final int page_controller_front=0x7f02001c;
        public static final int pause=0x7f02001d;
        public static final int play=0x7f02001e;
        public static final int plus=0x7f02001f;
        public static final int progress_indeterminate=0x7f020020;
        public static final int quickaction_arrow_down=0x7f020021;
        public static final int quickaction_arrow_up=0x7f020022;
        public static final int quickaction_bottom_frame=0x7f020023;
        public static final int quickaction_slider_background=0x7f020024;
        public static final int quickaction_slider_btn=0x7f020025;
        public static final int quickaction_slider_btn_normal=0x7f020026;
        public static final int quickaction_slider_btn_on=0x7f020027;
        public static final int quickaction_slider_btn_pressed=0x7f020028;
        public static final int quickaction_slider_btn_selected=0x7f020029;
        public static final int quickaction_slider_grip_left=0x7f02002a;
        public static final int quickaction_slider_grip_right=0x7f02002b;
        public static final int quickaction_top_frame=0x7f02002c;
        public static final int report=0x7f02002d;
        public static final int rightarrow=0x7f02002e;
        public static final int rounded=0x7f02002f;
        public static final int rounded_body_text=0x7f020030;
        public static final int rounded_body_text_second=0x7f020031;
        public static final int rounded_bottom=0x7f020032;
        public static final int rounded_extra=0x7f020033;
        public static final int rounded_grid_view=0x7f020034;
        public static final int rounded_header_text=0x7f020035;
        public static final int rounded_normal=0x7f020036;
        public static final int rounded_normal_pressed=0x7f020037;
        public static final int rounded_property=0x7f020038;
        public static final int rounded_suggestion=0x7f020039;
        public static final int rounded_tab=0x7f02003a;
        public static final int rounded_tab_down=0x7f02003b;
        public static final int rounded_tab_focused=0x7f02003c;
        public static final int rounded_tab_pressed=0x7f02003d;
        public static final int rounded_tab_up=0x7f02003e;
        public static final int rounded_with_drak_transparent=0x7f02003f;
        public static final int rounded_with_no_padding=0x7f020040;
        public static final int save=0x7f020041;
        public static final int selected_dot=0x7f020042;
        public static final int setting_header_rounded_bottom=0x7f020043;
        public static final int slide_left=0x7f020044;
        public static final int submenu_corner=0x7f020045;
        public static final int tab_page=0x7f020046;
        public static final int table_border=0x7f020047;
        public static final int trans_logo=0x7f020048;
        public static final int transparence=0x7f020049;
        public static final int unselected_dot=0x7f02004a;
        public static final int wheel_bg=0x7f02004b;
        public static final int wheel_val=0x7f02004c;
    }
    public static final class id {
        public static final int GRID=0x7f090000;
        public static final int LIST=0x7f090001;
        public static final int ProgressBar=0x7f090053;
        public static final int ProgressBarhori=0x7f09005b;
        public static final int ProgressBarvert=0x7f090065;
        public static final int TABLE=0x7f090002;
        public static final int arrow_down=0x7f09007a;
        public static final int arrow_up=0x7f090077;
        public static final int btn=0x7f090051;
        public static final int btnDateHandler=0x7f09001d;
        public static final int btnMore=0x7f090075;
        public static final int btnSearch=0x7f09004a;
        public static final int btnTab=0x7f090085;
        public static final int btnback=0x7f09006f;
        public static final int btnhori=0x7f09000d;
        public static final int btnlagout=0x7f09007c;
        public static final int btnleftmore=0x7f090070;
        public static final int btnresumeplay=0x7f090024;
        public static final int btnrightmore=0x7f090071;
        public static final int btnvert=0x7f090063;
        public static final int cdtdpTimePicker=0x7f09001c;
        public static final int combobox=0x7f090012;
        public static final int dataView=0x7f090018;
        public static final int datagridview=0x7f09001a;
        public static final int datalistview=0x7f09001b;
        public static final int download_progress=0x7f090022;
        public static final int download_progress_container=0x7f090026;
        public static final int drop=0x7f090003;
        public static final int edOther=0x7f090049;
        public static final int edRemarks=0x7f090027;
        public static final int edvalue=0x7f090081;
        public static final int etxttag=0x7f090089;
        public static final int etxtweburl=0x7f09008a;
        public static final int footer=0x7f090083;
        public static final int gallery=0x7f09006a;
        public static final int glrypagecontroller=0x7f09007d;
        public static final int gridview=0x7f09006b;
        public static final int header2=0x7f090082;
        public static final int i_more=0x7f090073;
        public static final int icon=0x7f090009;
        public static final int img=0x7f090011;
        public static final int imgCombobox=0x7f090013;
        public static final int imgMeteor1=0x7f09007b;
        public static final int imgOther=0x7f090048;
        public static final int imggroup=0x7f090010;
        public static final int imgtitle=0x7f090072;
        public static final int item_icon=0x7f09004f;
        public static final int itemiconhori=0x7f090058;
        public static final int itemiconvert=0x7f090060;
        public static final int itemitablelayouthori=0x7f090059;
        public static final int itemitablelayoutvert=0x7f090061;
        public static final int iv_icon=0x7f090006;
        public static final int liUp=0x7f09006e;
        public static final int linearanimdown=0x7f090069;
        public static final int linearbutton=0x7f090050;
        public static final int linearbuttonhori=0x7f09000c;
        public static final int linearbuttonvert=0x7f090062;
        public static final int linearcontent=0x7f090067;
        public static final int lineardown=0x7f090068;
        public static final int lineardownextra=0x7f09006c;
        public static final int linearextrahori=0x7f090056;
        public static final int linearextravert=0x7f09005e;
        public static final int lineargalleryview=0x7f090029;
        public static final int lineargridview=0x7f090016;
        public static final int linearitemlist=0x7f09004d;
        public static final int linearitemlisthori=0x7f090055;
        public static final int linearitemlistvert=0x7f09005d;
        public static final int linearlist=0x7f09004e;
        public static final int linearlisthori=0x7f090057;
        public static final int linearlistvert=0x7f09005f;
        public static final int linearlistview=0x7f090017;
        public static final int linearprogress=0x7f090052;
        public static final int linearprogresshori=0x7f09005a;
        public static final int linearprogressvert=0x7f090064;
        public static final int linearup=0x7f09006d;
        public static final int llProgressArea=0x7f09004b;
        public static final int mainlineargalleryview=0x7f090028;
        public static final int none=0x7f090004;
        public static final int pbLoading=0x7f09004c;
        public static final int pbMore=0x7f090076;
        public static final int pgbLoading=0x7f090019;
        public static final int progress_content=0x7f090020;
        public static final int rdApplication=0x7f090045;
        public static final int rdOther=0x7f090047;
        public static final int rdSdcard=0x7f090043;
        public static final int rdgImg=0x7f090042;
        public static final int row1=0x7f09002a;
        public static final int row10=0x7f090033;
        public static final int row2=0x7f09002b;
        public static final int row3=0x7f09002c;
        public static final int row4=0x7f09002d;
        public static final int row5=0x7f09002e;
        public static final int row6=0x7f09002f;
        public static final int row7=0x7f090030;
        public static final int row8=0x7f090031;
        public static final int row9=0x7f090032;
        public static final int scroll=0x7f090078;
        public static final int spApplication=0x7f090046;
        public static final int spSdcard=0x7f090044;
        public static final int spchoice=0x7f09007f;
        public static final int spwebservice=0x7f090087;
        public static final int status_icon=0x7f09001f;
        public static final int status_progress=0x7f090023;
        public static final int status_text=0x7f090021;
        public static final int submenu=0x7f090015;
        public static final int t_name=0x7f090074;
        public static final int text=0x7f090037;
        public static final int textView1=0x7f090054;
        public static final int textViewhori=0x7f09005c;
        public static final int textViewvert=0x7f090066;
        public static final int thumbnail=0x7f090005;
        public static final int title=0x7f09000a;
        public static final int titleDivider=0x7f09000b;
        public static final int title_template=0x7f090008;
        public static final int tracks=0x7f090079;
        public static final int tv_title=0x7f090007;
        public static final int txt=0x7f090084;
        public static final int txt1=0x7f090038;
        public static final int txt10=0x7f090041;
        public static final int txt2=0x7f090039;
        public static final int txt3=0x7f09003a;
        public static final int txt4=0x7f09003b;
        public static final int txt5=0x7f09003c;
        public static final int txt6=0x7f09003d;
        public static final int txt7=0x7f09003e;
        public static final int txt8=0x7f09003f;
        public static final int txt9=0x7f090040;
        public static final int txtCenter=0x7f090035;
        public static final int txtCombobox=0x7f090014;
        public static final int txtDate=0x7f09001e;
        public static final int txtLeft=0x7f090034;
        public static final int txtMonthYear=0x7f09000f;
        public static final int txtMsg=0x7f09000e;
        public static final int txtRight=0x7f090036;
        public static final int txtToastMsg=0x7f090086;
        public static final int txtchoice=0x7f09007e;
        public static final int txtfilename=0x7f090025;
        public static final int txtheader=0x7f09008b;
        public static final int txttag=0x7f090088;
        public static final int txtvalue=0x7f090080;
    }
    public static final class layout {
        public static final int action_item=0x7f030000;
        public static final int alerttitle=0x7f030001;
        public static final int buttonprogresslayout=0x7f030002;
        public static final int calenderwheelview=0x7f030003;
        public static final int column=0x7f030004;
        public static final int combobox=0x7f030005;
        public static final int customerselecteddatarow=0x7f030006;
        public static final int customlinearlayoutgridview=0x7f030007;
        public static final int customlinearlayoutlistview=0x7f030008;
        public static final int datasimplegridview=0x7f030009;
        public static final int datasimplelistview=0x7f03000a;
        /**  Chon ngay
         */
        public static final int datepicker=0x7f03000b;
        public static final int download_progress=0x7f03000c;
        public static final int download_progress_container=0x7f03000d;
        public static final int editright=0x7f03000e;
        public static final int galleryview=0x7f03000f;
        public static final int gridlist=0x7f030010;
        public static final int gridtextview=0x7f030011;
        public static final int gridtextviewdata=0x7f030012;
        public static final int gridtextviewtitle=0x7f030013;
        public static final int gridtitletextview=0x7f030014;
        public static final int horiheaderlist=0x7f030015;
        public static final int horiheaderlisttextview=0x7f030016;
        public static final int horilist=0x7f030017;
        public static final int horilist_second=0x7f030018;
        public static final int horilisttextsecondview=0x7f030019;
        public static final int horilisttextview=0x7f03001a;
        public static final int imagepropertyedit=0x7f03001b;
        public static final int init=0x7f03001c;
        public static final int itemlist=0x7f03001d;
        public static final int itemlisthori=0x7f03001e;
        public static final int itemlistvert=0x7f03001f;
        public static final int linearcontent=0x7f030020;
        public static final int lineardown=0x7f030021;
        public static final int linearup=0x7f030022;
        public static final int list=0x7f030023;
        public static final int loading=0x7f030024;
        public static final int menu_action_item=0x7f030025;
        public static final int menuaction=0x7f030026;
        public static final int meteor=0x7f030027;
        public static final int pagecontrollerbtn=0x7f030028;
        public static final int pagecontrollergallery=0x7f030029;
        public static final int progresslayout=0x7f03002a;
        public static final int propertyedit=0x7f03002b;
        public static final int quickaction=0x7f03002c;
        public static final int resources=0x7f03002d;
        public static final int spinnerlist=0x7f03002e;
        public static final int subgridview=0x7f03002f;
        public static final int tab_button=0x7f030030;
        public static final int tablerowbody=0x7f030031;
        public static final int tablerowheader=0x7f030032;
        public static final int textbody=0x7f030033;
        public static final int textcenter=0x7f030034;
        public static final int textheader=0x7f030035;
        public static final int textleft=0x7f030036;
        public static final int textright=0x7f030037;
        public static final int textvertbody=0x7f030038;
        public static final int textvertheader=0x7f030039;
        public static final int toastdialog=0x7f03003a;
        public static final int urlwizard=0x7f03003b;
        public static final int vertheaderlisttextview=0x7f03003c;
        public static final int vertlist=0x7f03003d;
        public static final int vertlisttextview=0x7f03003e;
    }
    public static final class string {
        public static final int app_name=0x7f08000f;
        public static final int aps=0x7f08000d;
        public static final int choicepropertyvalue=0x7f080007;
        public static final int imageResize=0x7f08000c;
        public static final int loading=0x7f080003;
        public static final int main_logout=0x7f080005;
        /**  More
         */
        public static final int more=0x7f080001;
        public static final int now=0x7f080000;
        public static final int other=0x7f08000a;
        public static final int pick_date=0x7f08000e;
        public static final int propertyvalue=0x7f080009;
        public static final int propertyvalues=0x7f080008;
        public static final int report=0x7f08000b;
        public static final int res_name=0x7f080004;
        public static final int retrieving=0x7f080002;
        public static final int web=0x7f080006;
    }
    public static final class style {
        public static final int Animations=0x7f060001;
        public static final int Animations_PopDownMenu=0x7f060002;
        public static final int Animations_PopDownMenu_Center=0x7f060005;
        public static final int Animations_PopDownMenu_Left=0x7f060003;
        public static final int Animations_PopDownMenu_Right=0x7f060004;
        public static final int Animations_PopUpMenu=0x7f060006;
        public static final int Animations_PopUpMenu_Center=0x7f060009;
        public static final int Animations_PopUpMenu_Left=0x7f060007;
        public static final int Animations_PopUpMenu_Right=0x7f060008;
        public static final int AppBaseTheme=0x7f060028;
        public static final int AppTheme=0x7f060029;
        public static final int BodyAboutText=0x7f060014;
        public static final int BodyAboutTextText=0x7f060015;
        public static final int BodyRow=0x7f06000d;
        public static final int BodyRow_Second=0x7f06000e;
        public static final int BodyText=0x7f06000f;
        public static final int BodyText_Second=0x7f060010;
        public static final int BodyVertText=0x7f060012;
        public static final int BodyWizardText=0x7f060013;
        public static final int CustomDialogStyle=0x7f060025;
        public static final int CustomDialogTheme=0x7f060026;
        public static final int CustomTheme=0x7f060027;
        public static final int Dialog=0x7f060000;
        public static final int EditRight=0x7f060019;
        public static final int HeaderRow=0x7f06000b;
        public static final int HeaderText=0x7f06000c;
        public static final int HeaderVertText=0x7f060011;
        public static final int HoriListBodyText=0x7f060017;
        public static final int HoriListHeaderText=0x7f060016;
        public static final int SOButton=0x7f06000a;
        public static final int TextCenter=0x7f06001a;
        public static final int TextCenterNoWeight=0x7f060021;
        public static final int TextError=0x7f060024;
        public static final int TextHeaderSetting=0x7f060022;
        public static final int TextLeft=0x7f06001b;
        public static final int TextLeftNoWeight=0x7f060020;
        public static final int TextProductTitle=0x7f06001f;
        public static final int TextRight=0x7f060018;
        public static final int TextSOCenter=0x7f06001d;
        public static final int TextSOLeft=0x7f06001e;
        public static final int TextSORight=0x7f06001c;
        public static final int TextSetting=0x7f060023;
    }
    public static final class styleable {
        public static final int[] Bounder={
          0x7f010041
        };
        public static final int Bounder_layout=0;
        public static final int[] Crop={
          0x7f010000,0x7f010001
        };
        public static final int Crop_minCropHeight=0;
        public static final int Crop_minCropWidth=1;
        public static final int[] CustomDataView={
          0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,
          0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012
        };
        public static final int CustomDataView_actionImage=1;
        public static final int CustomDataView_actionTitle=2;
        public static final int CustomDataView_bindingTableNM=4;
        public static final int CustomDataView_gridLayout=10;
        public static final int CustomDataView_header=6;
        public static final int CustomDataView_headerTableNM=5;
        public static final int CustomDataView_label=7;
        public static final int CustomDataView_loading=3;
        public static final int CustomDataView_onLastRowLoad=8;
        public static final int CustomDataView_tableListLayout=9;
        public static final int CustomDataView_type=11;
        public static final int CustomDataView_viewFormat=0;
        public static final int[] CustomDateTimeDialogPicker={
          0x7f010017,0x7f010018,0x7f010019,0x7f01001a
        };
        public static final int CustomDateTimeDialogPicker_dateButtonID=3;
        public static final int CustomDateTimeDialogPicker_dateTextID=2;
        public static final int CustomDateTimeDialogPicker_timeButtonID=1;
        public static final int CustomDateTimeDialogPicker_timeTextID=0;
        public static final int[] CustomFilterView={
          0x7f010015,0x7f010016
        };
        public static final int CustomFilterView_filterKeyNM=0;
        public static final int CustomFilterView_filterTitleNM=1;
        public static final int[] CustomImageGroup={
          0x7f01001b
        };
        public static final int CustomImageGroup_invID=0;
        public static final int[] CustomImageView={
          0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020,0x7f010021,0x7f010022,
          0x7f010023,0x7f010024,0x7f010025,0x7f010026
        };
        public static final int CustomImageView_bitmapConfig=7;
        public static final int CustomImageView_discCache=9;
        public static final int CustomImageView_imageDelayTime=4;
        public static final int CustomImageView_imageEnlarge=1;
        public static final int CustomImageView_lazyLoad=3;
        public static final int CustomImageView_loadingImage=6;
        public static final int CustomImageView_memoryCache=8;
        public static final int CustomImageView_noImageInvisble=2;
        public static final int CustomImageView_seatNo=0;
        public static final int CustomImageView_threadDelayTime=5;
        public static final int[] CustomMenuButton={
          0x7f01002b
        };
        public static final int CustomMenuButton_drawableGravity=0;
        public static final int[] CustomSimpleGridView={
          0x7f01001c
        };
        public static final int CustomSimpleGridView_rowLayout=0;
        public static final int[] CustomSimpleLinearLayout={
          0x7f01002a
        };
        public static final int CustomSimpleLinearLayout_maxWidth=0;
        public static final int[] CustomSimpleTextView={
          0x7f010029
        };
        public static final int CustomSimpleTextView_typeface=0;
        public static final int[] CustomStandard={
          0x7f010027
        };
        public static final int CustomStandard_requireField=0;
        public static final int[] CustomTextView={
          0x7f010028
        };
        public static final int CustomTextView_databaseFieldNM=0;
        public static final int[] DraggableDot={
          0x7f010042,0x7f010043,0x7f010044
        };
        public static final int DraggableDot_anr=2;
        public static final int DraggableDot_legend=1;
        public static final int DraggableDot_radius=0;
        public static final int[] FragmentArguments={
          0x01010001
        };
        public static final int FragmentArguments_android_label=0;
        public static final int[] MainButton={
          0x7f010035,0x7f010036,0x7f010037,0x7f010038
        };
        public static final int MainButton_isEvent=1;
        public static final int MainButton_onClick=2;
        public static final int MainButton_returnNumber=3;
        public static final int MainButton_settingSubmit=0;
        public static final int[] MainLinearLayout={
          0x7f010031,0x7f010032,0x7f010033,0x7f010034
        };
        public static final int MainLinearLayout_action=1;
        public static final int MainLinearLayout_returnback=2;
        public static final int MainLinearLayout_roundedImage=0;
        public static final int MainLinearLayout_setAppHeight=3;
        public static final int[] MainTextView={
          0x7f01002c,0x7f01002d,0x7f01002e,0x7f01002f,0x7f010030
        };
        public static final int MainTextView_CurrentTextFormConf=4;
        public static final int MainTextView_TextColor=3;
        public static final int MainTextView_setBackgroundDrawable=1;
        public static final int MainTextView_setBackgroundDrawableRes=2;
        public static final int MainTextView_setStringText=0;
        public static final int[] Property={
          0x7f010039
        };
        public static final int[] Property_Form={
          0x7f01003a,0x7f01003b,0x7f01003c,0x7f01003d,0x7f01003e,0x7f01003f,
          0x7f010040
        };
        public static final int Property_Form_dataFieldInNM=3;
        public static final int Property_Form_dataFieldOutNM=4;
        public static final int Property_Form_dataProcessFntNM=5;
        public static final int Property_Form_dataSource_IN=1;
        public static final int Property_Form_dataSource_OUT=2;
        public static final int Property_Form_editableForm=0;
        public static final int Property_Form_event=6;
        public static final int Property_editableMode=0;
        public static final int[] Suggestion={
          0x7f010013,0x7f010014
        };
        public static final int Suggestion_suggestionList=0;
        public static final int Suggestion_suggestionSelect=1;
        public static final int[] TogglePrefAttrs={
          0x01010094
        };
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0;
        public static final int[] sg_com_zaldavik_mitoprint_library_custom_custom_auto_height_button={
          0x7f010002,0x7f010003
        };
        public static final int sg_com_zaldavik_mitoprint_library_custom_custom_auto_height_button_height=1;
        public static final int sg_com_zaldavik_mitoprint_library_custom_custom_auto_height_button_width=0;
        public static final int[] size={
          0x7f010004,0x7f010005,0x7f010006
        };
        public static final int size_desiredHeight=1;
        public static final int size_desiredWidth=0;
        public static final int size_smaller=2;
    }
}
