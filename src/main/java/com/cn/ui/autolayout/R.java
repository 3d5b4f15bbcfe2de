package com.cn.ui.autolayout;

public final class R {

    public static final class attr {
        public static final int layout_auto_baseheight=0x7f0100cf;
        public static final int layout_auto_basewidth=0x7f0100ce;
        public static final int metro_divider=0x7f0100d0;
    }
    public static final class color {

        public static final int black=0x7f09004b;

        public static final int bg_grey=0x7f09004f;


        public static final int btn_orange_disable=0x7f090056;

        public static final int btn_orange_normal=0x7f090054;

        public static final int btn_orange_press=0x7f090055;

        public static final int btn_white_disable=0x7f090058;

        public static final int btn_white_press=0x7f090057;

        public static final int btn_white_stroke_disable=0x7f09005a;

        public static final int btn_white_text_disable=0x7f090059;

        public static final int churuguan_left_text=0x7f090048;

        public static final int churuguan_left_text_back=0x7f090047;

        public static final int custom_dialog_divider=0x7f090051;

        public static final int edittext_hint_color=0x7f090053;

        public static final int edittext_text_color=0x7f090052;

        public static final int home_footerbar_bgcolor=0x7f09005d;

        public static final int home_listview_blue=0x7f090061;

        public static final int home_listview_grey=0x7f09005f;

        public static final int home_listview_yellow=0x7f090060;

        public static final int home_titlebar_title_color=0x7f09005e;

        public static final int listview_pressed_color=0x7f09004e;

        public static final int main_bom_view=0x7f090043;

        public static final int main_left_text_1=0x7f090044;

        public static final int main_left_text_2=0x7f090045;

        public static final int main_left_text_back=0x7f090046;

        public static final int main_top_view=0x7f090042;


        public static final int orange=0x7f09004d;


        public static final int possible_result_points=0x7f090041;


        public static final int result_view=0x7f09003f;


        public static final int viewfinder_mask=0x7f090040;

        public static final int white=0x7f09004c;

        public static final int translucent=0x7f09004a;

        public static final int transparent=0x7f090049;

        public static final int row_color_light=0x7f090050;

        public static final int splash_title_color=0x7f09005c;

        public static final int titlebar_bgcolor=0x7f09005b;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020106;
    }
    public static final class id {
        public static final int about_version_code=0x7f070018;

        public static final int auto_focus=0x7f07000a;


        public static final int decode=0x7f07000b;


        public static final int decode_failed=0x7f07000c;


        public static final int decode_succeeded=0x7f07000d;


        public static final int encode_failed=0x7f07000e;


        public static final int encode_succeeded=0x7f07000f;


        public static final int gridview=0x7f070016;

        public static final int id_tag_autolayout_margin=0x7f07001c;

        public static final int id_tag_autolayout_padding=0x7f07001b;

        public static final int id_tag_autolayout_size=0x7f07001a;


        public static final int launch_product_query=0x7f070010;


        public static final int quit=0x7f070011;


        public static final int restart_preview=0x7f070012;


        public static final int return_scan_result=0x7f070013;


        public static final int search_book_contents_failed=0x7f070014;


        public static final int search_book_contents_succeeded=0x7f070015;


        public static final int webview=0x7f070017;

        public static final int split=0x7f070019;

        public static final int height=0x7f07003e;
        public static final int margin=0x7f07003f;
        public static final int marginBottom=0x7f070040;
        public static final int marginLeft=0x7f070041;
        public static final int marginRight=0x7f070042;
        public static final int marginTop=0x7f070043;
        public static final int padding=0x7f070044;
        public static final int paddingBottom=0x7f070045;
        public static final int paddingLeft=0x7f070046;
        public static final int paddingRight=0x7f070047;
        public static final int paddingTop=0x7f070048;
        public static final int textSize=0x7f070049;
        public static final int width=0x7f07004a;
        public static final int maxHeight=0x7f07004b;
        public static final int maxWidth=0x7f07004c;
        public static final int minHeight=0x7f07004d;
        public static final int minWidth=0x7f07004e;




    }
    public static final class layout {
        public static final int activity_main=0x7f04002f;
    }
    public static final class string {

        public static final int app_name=0x7f0b0012;

        public static final int hello_world=0x7f0b0013;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f0c0124;


        public static final int AppTheme=0x7f0c0125;
    }
    public static final class styleable {

        public static final int[] AutoLayout_Layout={
            0x7f0100ce, 0x7f0100cf
        };

        public static final int AutoLayout_Layout_layout_auto_baseheight=1;

        public static final int AutoLayout_Layout_layout_auto_basewidth=0;

        public static final int[] MetroLayout={
            0x7f0100d0
        };

        public static final int MetroLayout_metro_divider=0;
    }
}
