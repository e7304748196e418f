package fr.zalnono.br;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int bottom_enter=0x7f040000;
        public static final int left_enter=0x7f040001;
        public static final int left_exit=0x7f040002;
        public static final int right_enter=0x7f040003;
        public static final int right_exit=0x7f040004;
        public static final int top_exit=0x7f040005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int gold=0x7f070004;
        public static final int grayLight=0x7f070000;
        public static final int green=0x7f070001;
        public static final int pink=0x7f070006;
        public static final int transparentBalck=0x7f070002;
        public static final int transparentBalck85=0x7f070005;
        public static final int transparentGreen=0x7f070003;
        public static final int transparentWhite=0x7f070007;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int appeler_tracabilite=0x7f020000;
        public static final int appeler_tracabilite_on=0x7f020001;
        public static final int background=0x7f020002;
        public static final int bague=0x7f020003;
        public static final int bague_pour_historique=0x7f020004;
        public static final int blue_selector=0x7f020005;
        public static final int boucheries=0x7f020006;
        public static final int boucheries_on=0x7f020007;
        public static final int btn_bague=0x7f020008;
        public static final int btn_bague_off=0x7f020009;
        public static final int btn_debut_controle=0x7f02000a;
        public static final int btn_debut_controle_off=0x7f02000b;
        public static final int btn_debut_controle_on=0x7f02000c;
        public static final int btn_debut_pause=0x7f02000d;
        public static final int btn_debut_pause_off=0x7f02000e;
        public static final int btn_debut_pause_on=0x7f02000f;
        public static final int btn_disconnect=0x7f020010;
        public static final int btn_disconnect_on=0x7f020011;
        public static final int btn_fin_controle=0x7f020012;
        public static final int btn_fin_controle_on=0x7f020013;
        public static final int btn_fin_pause=0x7f020014;
        public static final int btn_fin_pause_on=0x7f020015;
        public static final int btn_history=0x7f020016;
        public static final int btn_history_on=0x7f020017;
        public static final int btn_partenaires=0x7f020018;
        public static final int btn_partenaires_on=0x7f020019;
        public static final int btn_pointage=0x7f02001a;
        public static final int btn_pointage_on=0x7f02001b;
        public static final int btn_scan=0x7f02001c;
        public static final int btn_scan_on=0x7f02001d;
        public static final int btn_sync=0x7f02001e;
        public static final int btn_sync_on=0x7f02001f;
        public static final int btn_tampon=0x7f020020;
        public static final int btn_tampon_off=0x7f020021;
        public static final int btn_tracabilite=0x7f020022;
        public static final int btn_tracabilite_on=0x7f020023;
        public static final int call=0x7f020024;
        public static final int couleur_de_la_semaine=0x7f020025;
        public static final int erreur=0x7f020026;
        public static final int flash_button_selector=0x7f020027;
        public static final int flash_off=0x7f020028;
        public static final int flash_on=0x7f020029;
        public static final int forme_dome=0x7f02002a;
        public static final int forme_etoile=0x7f02002b;
        public static final int forme_fleur=0x7f02002c;
        public static final int forme_losange=0x7f02002d;
        public static final int forme_maison=0x7f02002e;
        public static final int fournisseurs=0x7f02002f;
        public static final int fournisseurs_on=0x7f020030;
        public static final int green_selector=0x7f020031;
        public static final int hexagone=0x7f020032;
        public static final int hexagone_off=0x7f020033;
        public static final int hexagone_small=0x7f020034;
        public static final int ic_launcher=0x7f020035;
        public static final int layer1=0x7f020036;
        public static final int listbox_site=0x7f020037;
        public static final int logo=0x7f020038;
        public static final int logo_avs_drive192x192=0x7f020039;
        public static final int losangep=0x7f02003a;
        public static final int losangep_off=0x7f02003b;
        public static final int losangep_small=0x7f02003c;
        public static final int navigate=0x7f02003d;
        public static final int oval=0x7f02003e;
        public static final int oval_off=0x7f02003f;
        public static final int oval_small=0x7f020040;
        public static final int password=0x7f020041;
        public static final int password_delete=0x7f020042;
        public static final int pointage_title=0x7f020043;
        public static final int precedent=0x7f020044;
        public static final int precedent_on=0x7f020045;
        public static final int rectangle=0x7f020046;
        public static final int rectangle_off=0x7f020047;
        public static final int rectangle_small=0x7f020048;
        public static final int red_selector=0x7f020049;
        public static final int restaurants=0x7f02004a;
        public static final int restaurants_on=0x7f02004b;
        public static final int retour=0x7f02004c;
        public static final int retour_on=0x7f02004d;
        public static final int rond=0x7f02004e;
        public static final int rond_off=0x7f02004f;
        public static final int rond_small=0x7f020050;
        public static final int selection_dome_off=0x7f020051;
        public static final int selection_dome_on=0x7f020052;
        public static final int selection_etoile_off=0x7f020053;
        public static final int selection_etoile_on=0x7f020054;
        public static final int selection_fleur_off=0x7f020055;
        public static final int selection_fleur_on=0x7f020056;
        public static final int selection_losange_off=0x7f020057;
        public static final int selection_losange_on=0x7f020058;
        public static final int selection_maison_off=0x7f020059;
        public static final int selection_maison_on=0x7f02005a;
        public static final int site_item_selector=0x7f02005b;
        public static final int sites=0x7f02005c;
        public static final int sites_on=0x7f02005d;
        public static final int suivant=0x7f02005e;
        public static final int suivant_on=0x7f02005f;
        public static final int tab=0x7f020060;
        public static final int tracabilite_title=0x7f020061;
        public static final int yellow_selector=0x7f020062;
    }
    public static final class id {
        public static final int BTN_ABATTOIRS=0x7f0c0023;
        public static final int BTN_BACK=0x7f0c0006;
        public static final int BTN_BUTCHERS=0x7f0c0020;
        public static final int BTN_CALL=0x7f0c001c;
        public static final int BTN_DEVICE_NUMBER=0x7f0c0001;
        public static final int BTN_HISTORY=0x7f0c0005;
        public static final int BTN_NAVIGATE=0x7f0c001d;
        public static final int BTN_NEW_SHAPES=0x7f0c002e;
        public static final int BTN_NEXT=0x7f0c0003;
        public static final int BTN_OLD_SHAPES=0x7f0c0035;
        public static final int BTN_PREVIOUS=0x7f0c0002;
        public static final int BTN_PROVIDERS=0x7f0c0022;
        public static final int BTN_RESTAURANTS=0x7f0c0021;
        public static final int BTN_SCAN=0x7f0c0014;
        public static final int BTN_SYNC=0x7f0c0004;
        public static final int ET_PASSWORD=0x7f0c0016;
        public static final int ET_RING_CODE=0x7f0c0027;
        public static final int ET_TAMPON_CODE=0x7f0c0037;
        public static final int GL_FOOTER=0x7f0c0000;
        public static final int IMG_DOME=0x7f0c002d;
        public static final int IMG_ETOILE=0x7f0c002b;
        public static final int IMG_FLEUR=0x7f0c0029;
        public static final int IMG_HEXAGONAL=0x7f0c0032;
        public static final int IMG_LOSANGE=0x7f0c002a;
        public static final int IMG_LOSANGE_POINTU=0x7f0c0033;
        public static final int IMG_MAISON=0x7f0c002c;
        public static final int IMG_OVAL=0x7f0c0031;
        public static final int IMG_RECTANGLE=0x7f0c0034;
        public static final int IMG_RING=0x7f0c0026;
        public static final int IMG_ROND=0x7f0c0030;
        public static final int IMG_SELECTED_SHAPE=0x7f0c0036;
        public static final int LL_CALL_AND_GEOLOC=0x7f0c001b;
        public static final int LL_CODE_RIGHT=0x7f0c0038;
        public static final int LV_JOBS_HISTORY=0x7f0c0011;
        public static final int LV_LAST_JOBS=0x7f0c000b;
        public static final int LV_SITES=0x7f0c001f;
        public static final int LV_TYPED_CODES=0x7f0c0042;
        public static final int TOG_FLASH=0x7f0c0008;
        public static final int TV_ADDRESS=0x7f0c0018;
        public static final int TV_CUSTOM_TOAST=0x7f0c0024;
        public static final int TV_DETAIL=0x7f0c0041;
        public static final int TV_FAMILYNAME=0x7f0c0044;
        public static final int TV_FIRSTNAME=0x7f0c0043;
        public static final int TV_HOURS=0x7f0c0013;
        public static final int TV_LOGIN=0x7f0c0015;
        public static final int TV_PHONE_NUMBER=0x7f0c001a;
        public static final int TV_POSTAL_CODE_AND_CITY=0x7f0c0019;
        public static final int TV_SITE_NAME=0x7f0c0017;
        public static final int TV_TITLE=0x7f0c0012;
        public static final int TV_TYPED_CODE=0x7f0c0040;
        public static final int TV_VITERINARY_STAMP=0x7f0c003f;
        public static final int action_settings=0x7f0c0045;
        public static final int button1=0x7f0c003e;
        public static final int gridLayout1=0x7f0c0028;
        public static final int gridLayout2=0x7f0c002f;
        public static final int imageView1=0x7f0c0007;
        public static final int imageView11=0x7f0c003b;
        public static final int imageView12=0x7f0c003c;
        public static final int imageView13=0x7f0c003d;
        public static final int imageView2=0x7f0c000c;
        public static final int imageView3=0x7f0c000d;
        public static final int imageView4=0x7f0c000e;
        public static final int imageView5=0x7f0c000f;
        public static final int include1=0x7f0c001e;
        public static final int linearLayout1=0x7f0c0009;
        public static final int spinner1=0x7f0c0025;
        public static final int textView1=0x7f0c000a;
        public static final int textView2=0x7f0c0010;
        public static final int textview1=0x7f0c0039;
        public static final int textview2=0x7f0c003a;
    }
    public static final class integer {
        public static final int anim_duration_enter=0x7f090000;
        public static final int anim_duration_exit=0x7f090001;
    }
    public static final class layout {
        public static final int footer=0x7f030000;
        public static final int job_activity=0x7f030001;
        public static final int job_history_activity=0x7f030002;
        public static final int job_item=0x7f030003;
        public static final int login_activity=0x7f030004;
        public static final int site_item=0x7f030005;
        public static final int sites_activity=0x7f030006;
        public static final int toast_view=0x7f030007;
        public static final int traceability_activity=0x7f030008;
        public static final int traceability_site_item=0x7f030009;
        public static final int typed_code_item=0x7f03000a;
        public static final int typed_codes_activity=0x7f03000b;
        public static final int welcome_activity=0x7f03000c;
    }
    public static final class menu {
        public static final int job=0x7f0b0000;
        public static final int job_history=0x7f0b0001;
        public static final int login=0x7f0b0002;
        public static final int partner_details=0x7f0b0003;
        public static final int partners=0x7f0b0004;
        public static final int test=0x7f0b0005;
        public static final int traceability=0x7f0b0006;
        public static final int typed_codes=0x7f0b0007;
        public static final int welcome=0x7f0b0008;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int default_terminal_number=0x7f06000b;
        public static final int hello_world=0x7f060002;
        public static final int title_activity_accueil=0x7f060003;
        public static final int title_activity_job=0x7f060005;
        public static final int title_activity_job_history=0x7f060009;
        public static final int title_activity_partner_details=0x7f060007;
        public static final int title_activity_partners=0x7f060006;
        public static final int title_activity_test=0x7f060004;
        public static final int title_activity_traceability=0x7f060008;
        public static final int title_activity_typed_codes=0x7f06000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int ButtonTextStyle=0x7f0a0002;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
