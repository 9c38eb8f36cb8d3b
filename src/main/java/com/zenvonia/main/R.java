package com.zenvonia.main;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int altas1=0x7f020000;
        public static final int angle=0x7f020001;
        public static final int ball=0x7f020002;
        public static final int button_moregames=0x7f020003;
        public static final int button_moregames0=0x7f020004;
        public static final int button_moregames1=0x7f020005;
        public static final int button_nextlevel=0x7f020006;
        public static final int button_nextlevel0=0x7f020007;
        public static final int button_nextlevel1=0x7f020008;
        public static final int button_playagain=0x7f020009;
        public static final int button_playagain0=0x7f02000a;
        public static final int button_playagain1=0x7f02000b;
        public static final int button_quit=0x7f02000c;
        public static final int button_quit0=0x7f02000d;
        public static final int button_quit1=0x7f02000e;
        public static final int divider=0x7f02000f;
        public static final int font1=0x7f020010;
        public static final int gear=0x7f020011;
        public static final int gear2=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int level0=0x7f020014;
        public static final int level1=0x7f020015;
        public static final int levelinfo=0x7f020016;
        public static final int levelinfo1=0x7f020017;
        public static final int levelselectorbackground=0x7f020018;
        public static final int particle=0x7f020019;
        public static final int star=0x7f02001a;
        public static final int step1=0x7f02001b;
        public static final int step2=0x7f02001c;
        public static final int step3=0x7f02001d;
        public static final int step4=0x7f02001e;
        public static final int step5=0x7f02001f;
        public static final int unsolved=0x7f020020;
        public static final int wave=0x7f020021;
    }
    public static final class array {
        public static final int altas1_mask=0x7f050002;
        public static final int altas1_menu=0x7f050005;
        public static final int altas1_quit=0x7f050000;
        public static final int altas1_restart=0x7f050001;
        public static final int altas1_soundoff=0x7f050003;
        public static final int altas1_soundon=0x7f050004;
    }
    public static final class string {
        public static final int app_name=0x7f060002;
        public static final int back_main_menu=0x7f06000c;
        public static final int cancel_button=0x7f060006;
        public static final int con=0x7f060009;
        public static final int inputchar=0x7f060001;
        public static final int more_games_link=0x7f060000;
        public static final int name=0x7f060004;
        public static final int new_record=0x7f06000a;
        public static final int next_level=0x7f06000b;
        public static final int no_levels=0x7f06000f;
        public static final int no_levels_message=0x7f060010;
        public static final int no_network=0x7f060007;
        public static final int out_of_service=0x7f060008;
        public static final int play_again=0x7f06000d;
        public static final int quit=0x7f06000e;
        public static final int submit_button=0x7f060005;
        public static final int title=0x7f060003;
    }
    public static final class layout {
        public static final int glview=0x7f030000;
        public static final int inputusername=0x7f030001;
        public static final int levelselector=0x7f030002;
        public static final int scorelist=0x7f030003;
        public static final int textimage=0x7f030004;
        public static final int tutorial=0x7f030005;
    }
    public static final class id {
        public static final int ad_screen_view=0x7f070001;
        public static final int button_moregames=0x7f07000d;
        public static final int con_text=0x7f070002;
        public static final int gl_screen_view=0x7f070000;
        public static final int levelGallery=0x7f07000c;
        public static final int levelInfo=0x7f070009;
        public static final int next_level_button=0x7f070004;
        public static final int quit_button=0x7f070006;
        public static final int record_text=0x7f070003;
        public static final int restart_button=0x7f070005;
        public static final int scoreContainer=0x7f070010;
        public static final int scoreTable=0x7f070011;
        public static final int solvedimage=0x7f07000a;
        public static final int solvedtime=0x7f07000b;
        public static final int subwindow_container=0x7f07000e;
        public static final int textimage_image=0x7f070012;
        public static final int textimage_text=0x7f070013;
        public static final int title=0x7f07000f;
        public static final int tutorial=0x7f070014;
        public static final int username_edit=0x7f070008;
        public static final int username_view=0x7f070007;
    }
    public static final class xml {
        public static final int level1=0x7f040000;
        public static final int level10=0x7f040001;
        public static final int level11=0x7f040002;
        public static final int level12=0x7f040003;
        public static final int level13=0x7f040004;
        public static final int level14=0x7f040005;
        public static final int level15=0x7f040006;
        public static final int level16=0x7f040007;
        public static final int level17=0x7f040008;
        public static final int level18=0x7f040009;
        public static final int level19=0x7f04000a;
        public static final int level2=0x7f04000b;
        public static final int level20=0x7f04000c;
        public static final int level21=0x7f04000d;
        public static final int level22=0x7f04000e;
        public static final int level23=0x7f04000f;
        public static final int level24=0x7f040010;
        public static final int level25=0x7f040011;
        public static final int level26=0x7f040012;
        public static final int level27=0x7f040013;
        public static final int level28=0x7f040014;
        public static final int level29=0x7f040015;
        public static final int level3=0x7f040016;
        public static final int level30=0x7f040017;
        public static final int level31=0x7f040018;
        public static final int level32=0x7f040019;
        public static final int level33=0x7f04001a;
        public static final int level34=0x7f04001b;
        public static final int level35=0x7f04001c;
        public static final int level36=0x7f04001d;
        public static final int level37=0x7f04001e;
        public static final int level38=0x7f04001f;
        public static final int level39=0x7f040020;
        public static final int level4=0x7f040021;
        public static final int level40=0x7f040022;
        public static final int level41=0x7f040023;
        public static final int level42=0x7f040024;
        public static final int level43=0x7f040025;
        public static final int level44=0x7f040026;
        public static final int level45=0x7f040027;
        public static final int level46=0x7f040028;
        public static final int level47=0x7f040029;
        public static final int level48=0x7f04002a;
        public static final int level49=0x7f04002b;
        public static final int level5=0x7f04002c;
        public static final int level50=0x7f04002d;
        public static final int level51=0x7f04002e;
        public static final int level52=0x7f04002f;
        public static final int level53=0x7f040030;
        public static final int level54=0x7f040031;
        public static final int level55=0x7f040032;
        public static final int level56=0x7f040033;
        public static final int level57=0x7f040034;
        public static final int level58=0x7f040035;
        public static final int level59=0x7f040036;
        public static final int level6=0x7f040037;
        public static final int level60=0x7f040038;
        public static final int level61=0x7f040039;
        public static final int level62=0x7f04003a;
        public static final int level63=0x7f04003b;
        public static final int level64=0x7f04003c;
        public static final int level65=0x7f04003d;
        public static final int level66=0x7f04003e;
        public static final int level67=0x7f04003f;
        public static final int level68=0x7f040040;
        public static final int level69=0x7f040041;
        public static final int level7=0x7f040042;
        public static final int level70=0x7f040043;
        public static final int level71=0x7f040044;
        public static final int level72=0x7f040045;
        public static final int level73=0x7f040046;
        public static final int level74=0x7f040047;
        public static final int level75=0x7f040048;
        public static final int level76=0x7f040049;
        public static final int level77=0x7f04004a;
        public static final int level78=0x7f04004b;
        public static final int level79=0x7f04004c;
        public static final int level8=0x7f04004d;
        public static final int level80=0x7f04004e;
        public static final int level9=0x7f04004f;
        public static final int mainmenu=0x7f040050;
    }
}
