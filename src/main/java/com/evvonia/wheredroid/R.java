package com.evvonia.wheredroid;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int slide_bottom_in=0x7f040002;
        public static final int slide_bottom_out=0x7f040003;
        public static final int slide_left_in=0x7f040004;
        public static final int slide_left_out=0x7f040005;
        public static final int slide_right_in=0x7f040006;
        public static final int slide_right_out=0x7f040007;
        public static final int slide_top_in=0x7f040008;
        public static final int slide_top_out=0x7f040009;
    }
    public static final class array {
        public static final int pref_screens=0x7f060000;
        public static final int pref_screens_values=0x7f060001;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int bookmark=0x7f020001;
        public static final int editbookmark=0x7f020002;
        public static final int exit=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int options=0x7f020005;
        public static final int reload=0x7f020006;
        public static final int removebookmark=0x7f020007;
    }
    public static final class id {
        public static final int AboutLabel1=0x7f080005;
        public static final int AboutLabel2=0x7f080006;
        public static final int AboutLabel3=0x7f080007;
        public static final int AboutLabel4=0x7f080008;
        public static final int AboutLabel5=0x7f080009;
        public static final int BANNER=0x7f080000;
        public static final int CompassPanel1=0x7f08000f;
        public static final int IAB_BANNER=0x7f080002;
        public static final int IAB_LEADERBOARD=0x7f080003;
        public static final int IAB_MRECT=0x7f080001;
        public static final int LabelTopInfo=0x7f08000d;
        public static final int LinearLayout1=0x7f08000b;
        public static final int LinearLayout2=0x7f08000c;
        public static final int LinearLayoutAbout=0x7f080004;
        public static final int WhatsNewLabel1=0x7f080010;
        public static final int WhatsNewLabel2=0x7f080011;
        public static final int WhatsNewLabel3=0x7f080012;
        public static final int aboutoption=0x7f080014;
        public static final int addbookmarkoption=0x7f080016;
        public static final int exitoption=0x7f080018;
        public static final int gestures=0x7f08000a;
        public static final int mobFoxView=0x7f08000e;
        public static final int optionsoption=0x7f080013;
        public static final int removebookmarkoption=0x7f080017;
        public static final int resetoption=0x7f080015;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
        public static final int preference=0x7f030002;
        public static final int whatsnew=0x7f030003;
    }
    public static final class menu {
        public static final int optionmenu=0x7f090000;
    }
    public static final class raw {
        public static final int gestures=0x7f050000;
    }
    public static final class string {
        public static final int AboutText=0x7f07001b;
        public static final int AboutTitleText=0x7f070015;
        public static final int AddBookmarkText=0x7f070017;
        public static final int BlankString=0x7f070014;
        public static final int ExitText=0x7f070013;
        public static final int FootText=0x7f070011;
        public static final int HelpText1=0x7f07001d;
        public static final int HelpText2=0x7f07001e;
        public static final int HintText=0x7f07001c;
        public static final int InitializingText=0x7f070008;
        public static final int LabelAccuracyText=0x7f070005;
        public static final int LabelAddressText=0x7f070004;
        public static final int LabelAltitudeText=0x7f070003;
        public static final int LabelHeadingText=0x7f070006;
        public static final int LabelLatitudeText=0x7f070002;
        public static final int LabelLongitudeText=0x7f070001;
        public static final int LabelSpeedText=0x7f070007;
        public static final int MeterSecondText=0x7f07000f;
        public static final int MeterText=0x7f070010;
        public static final int OptionsText=0x7f070012;
        public static final int RemoveBookmarkText=0x7f070018;
        public static final int ResetText=0x7f070016;
        public static final int Title1=0x7f070022;
        public static final int Title2=0x7f070023;
        public static final int Title3=0x7f070024;
        public static final int Title4=0x7f070025;
        public static final int Title5=0x7f070026;
        public static final int TurnedOffText=0x7f07000e;
        public static final int UnknownText=0x7f07000d;
        public static final int Warning1Text=0x7f070009;
        public static final int Warning2Text=0x7f07000a;
        public static final int Warning3Text=0x7f07000b;
        public static final int Warning4Text=0x7f07000c;
        public static final int WhatsNewText1=0x7f07001f;
        public static final int WhatsNewText2=0x7f070020;
        public static final int WhatsNewText3=0x7f070021;
        public static final int actual=0x7f070059;
        public static final int app_name=0x7f070000;
        public static final int e=0x7f07003c;
        public static final int gpsoff=0x7f07003e;
        public static final int heading=0x7f070034;
        public static final int height=0x7f070049;
        public static final int heightcorrection=0x7f07005b;
        public static final int heightcorrectionhelp=0x7f07005c;
        public static final int hspeed=0x7f070057;
        public static final int invalidcoordrange=0x7f070056;
        public static final int lastnmrec1=0x7f07004d;
        public static final int lastnmrec2=0x7f07004e;
        public static final int maximum=0x7f07005a;
        public static final int n=0x7f070039;
        public static final int neverrecv1=0x7f070032;
        public static final int neverrecv2=0x7f070033;
        public static final int nodata=0x7f070030;
        public static final int nosig=0x7f07003d;
        public static final int nowaypoint=0x7f07004c;
        public static final int odo=0x7f07004b;
        public static final int optiontitle=0x7f07002b;
        public static final int position=0x7f070038;
        public static final int prefangles=0x7f070029;
        public static final int prefangleshelp=0x7f07002e;
        public static final int prefdisplay=0x7f070028;
        public static final int prefdisplayhelp=0x7f07002f;
        public static final int prefmetric=0x7f07002a;
        public static final int prefmetrichelp=0x7f07002d;
        public static final int prefneversleep=0x7f070027;
        public static final int prefneversleephelp=0x7f07002c;
        public static final int preftrackhelp=0x7f07001a;
        public static final int preftrackprec=0x7f070019;
        public static final int reportsend=0x7f07005d;
        public static final int reportsendhelp=0x7f07005e;
        public static final int reportwritekey=0x7f07005f;
        public static final int reportwritekeyhelp=0x7f070060;
        public static final int s=0x7f07003a;
        public static final int samples=0x7f070047;
        public static final int satellites=0x7f070044;
        public static final int sats=0x7f07003f;
        public static final int sattime=0x7f07004f;
        public static final int shorttrace1=0x7f070045;
        public static final int shorttrace2=0x7f070046;
        public static final int signal=0x7f070043;
        public static final int time=0x7f070048;
        public static final int trace=0x7f07004a;
        public static final int trymoving1=0x7f070036;
        public static final int trymoving2=0x7f070037;
        public static final int unavailable=0x7f070035;
        public static final int usedfix=0x7f070040;
        public static final int visible=0x7f070041;
        public static final int vspeed=0x7f070058;
        public static final int w=0x7f07003b;
        public static final int waitforsignal=0x7f070031;
        public static final int waiting=0x7f070042;
        public static final int waypointlat=0x7f070052;
        public static final int waypointlathelp=0x7f070053;
        public static final int waypointlon=0x7f070054;
        public static final int waypointlonhelp=0x7f070055;
        public static final int waypointset=0x7f070050;
        public static final int waypointsethelp=0x7f070051;
    }
    public static final class styleable {
        public static final int[] com_google_ads_AdView=new int[]{R.attr.adSize,R.attr.adUnitId};
        public static final int com_google_ads_AdView_adSize=0x00000000;
        public static final int com_google_ads_AdView_adUnitId=0x00000001;
    }
}
