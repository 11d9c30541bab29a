package id.zalnodor.app;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int zalnodor_background = 2131034864;
        public static int zalnodor_border = 2131034865;
        public static int zalnodor_danger = 2131034866;
        public static int zalnodor_muted = 2131034867;
        public static int zalnodor_primary = 2131034868;
        public static int zalnodor_primary_dark = 2131034869;
        public static int zalnodor_secondary = 2131034870;
        public static int zalnodor_success = 2131034871;
        public static int zalnodor_surface = 2131034872;
        public static int zalnodor_text = 2131034873;
        public static int white = 2131034896;

        private color() {}
    }

    public static final class drawable {
        public static int bg_avatar_circle = 2131165305;
        public static int bg_canvas = 2131165306;
        public static int bg_message_badge = 2131165307;
        public static int ic_add = 2131165321;
        public static int ic_alternate_email = 2131165322;
        public static int ic_arrow_back = 2131165323;
        public static int ic_background = 2131165325;
        public static int ic_brush = 2131165326;
        public static int ic_flag_report = 2131165335;
        public static int ic_home = 2131165336;
        public static int ic_mail_outline = 2131165341;
        public static int ic_notifications = 2131165346;
        public static int ic_zalnodor_logo = 2131165347;
        public static int ic_palette = 2131165348;
        public static int ic_person = 2131165349;
        public static int ic_send = 2131165351;
        public static int ic_topic = 2131165352;
        public static int ic_verified_blue = 2131165353;

        private drawable() {}
    }

    public static final class id {
        public static int appealExistingPanel = 2131230801;
        public static int appealFormPanel = 2131230802;
        public static int avatarImage = 2131230810;
        public static int avatarInitial = 2131230811;
        public static int bottomNav = 2131230821;
        public static int btnAction = 2131230826;
        public static int btnBackground = 2131230827;
        public static int btnBlack = 2131230828;
        public static int btnBlue = 2131230829;
        public static int btnClear = 2131230830;
        public static int btnCloseAppealSession = 2131230831;
        public static int btnColorPicker = 2131230832;
        public static int btnComments = 2131230833;
        public static int btnDelete = 2131230834;
        public static int btnDislike = 2131230835;
        public static int btnDrawing = 2131230836;
        public static int btnEraser = 2131230837;
        public static int btnFollow = 2131230838;
        public static int btnGreen = 2131230839;
        public static int btnLike = 2131230840;
        public static int btnLogin = 2131230841;
        public static int btnMarkAll = 2131230842;
        public static int btnMention = 2131230843;
        public static int btnMessage = 2131230844;
        public static int btnMessages = 2131230845;
        public static int btnMove = 2131230846;
        public static int btnOpenAppeal = 2131230847;
        public static int btnPhoto = 2131230848;
        public static int btnPublish = 2131230849;
        public static int btnRed = 2131230850;
        public static int btnRefresh = 2131230851;
        public static int btnRegister = 2131230852;
        public static int btnRemoveContext = 2131230853;
        public static int btnRemovePhoto = 2131230854;
        public static int btnReport = 2131230855;
        public static int btnSave = 2131230856;
        public static int btnSend = 2131230857;
        public static int btnSession = 2131230858;
        public static int btnShare = 2131230859;
        public static int btnSubmitAppeal = 2131230860;
        public static int btnUndo = 2131230861;
        public static int chipAll = 2131230877;
        public static int chipFollowing = 2131230878;
        public static int chipTopic = 2131230879;
        public static int commentComposer = 2131230888;
        public static int drawingView = 2131230933;
        public static int feedModeGroup = 2131230953;
        public static int fragmentContainer = 2131230967;
        public static int imageDrawing = 2131230994;
        public static int imagePost = 2131230995;
        public static int inputAppealText = 2131231000;
        public static int inputBio = 2131231001;
        public static int inputCaption = 2131231002;
        public static int inputColor = 2131231003;
        public static int inputComment = 2131231004;
        public static int inputConfirmPassword = 2131231005;
        public static int inputCurrentPassword = 2131231006;
        public static int inputEmail = 2131231007;
        public static int inputIdentity = 2131231008;
        public static int inputLocation = 2131231009;
        public static int inputMessage = 2131231010;
        public static int inputName = 2131231011;
        public static int inputNewPassword = 2131231012;
        public static int inputPassword = 2131231013;
        public static int inputRegisterPassword = 2131231014;
        public static int inputSearch = 2131231015;
        public static int inputTopic = 2131231016;
        public static int inputUsername = 2131231017;
        public static int inputWebsite = 2131231018;
        public static int labelAdminResponse = 2131231026;
        public static int loginPanel = 2131231037;
        public static int messageBubble = 2131231065;
        public static int messageRow = 2131231066;
        public static int nav_create = 2131231100;
        public static int nav_feed = 2131231101;
        public static int nav_notifications = 2131231102;
        public static int nav_profile = 2131231103;
        public static int nav_topics = 2131231104;
        public static int postCaption = 2131231157;
        public static int postContext = 2131231158;
        public static int postImage = 2131231159;
        public static int postTopic = 2131231161;
        public static int progress = 2131231163;
        public static int recyclerComments = 2131231169;
        public static int recyclerConversations = 2131231170;
        public static int recyclerMessages = 2131231171;
        public static int recyclerNotifications = 2131231172;
        public static int recyclerPosts = 2131231173;
        public static int recyclerProfile = 2131231174;
        public static int recyclerTopics = 2131231175;
        public static int recyclerUsers = 2131231176;
        public static int registerPanel = 2131231177;
        public static int root = 2131231184;
        public static int seekWidth = 2131231207;
        public static int swipeRefresh = 2131231249;
        public static int tabs = 2131231251;
        public static int textBio = 2131231269;
        public static int textBody = 2131231270;
        public static int textCaption = 2131231271;
        public static int textEmpty = 2131231272;
        public static int textFollowers = 2131231274;
        public static int textFollowing = 2131231275;
        public static int textLocationWebsite = 2131231276;
        public static int textMessage = 2131231277;
        public static int textMessageBadge = 2131231278;
        public static int textMeta = 2131231279;
        public static int textName = 2131231280;
        public static int textPostCaption = 2131231281;
        public static int textPostTopic = 2131231282;
        public static int textPosts = 2131231283;
        public static int textPreview = 2131231284;
        public static int textRank = 2131231285;
        public static int textRecipient = 2131231286;
        public static int textScore = 2131231287;
        public static int textStats = 2131231291;
        public static int textTime = 2131231292;
        public static int textTitle = 2131231293;
        public static int textTopic = 2131231295;
        public static int textUnread = 2131231296;
        public static int textUsername = 2131231297;
        public static int textVisits = 2131231298;
        public static int toolbar = 2131231313;
        public static int tvAccount = 2131231328;
        public static int tvAdminResponse = 2131231329;
        public static int tvAppealStatus = 2131231330;
        public static int tvAppealText = 2131231331;
        public static int tvDetails = 2131231332;
        public static int tvPeriod = 2131231333;
        public static int tvReason = 2131231334;
        public static int tvStatus = 2131231335;
        public static int unreadDot = 2131231339;

        private id() {}
    }

    public static final class layout {
        public static int activity_appeal = 2131427356;
        public static int activity_chat = 2131427357;
        public static int activity_create_post = 2131427358;
        public static int activity_drawing_comment = 2131427359;
        public static int activity_edit_profile = 2131427360;
        public static int activity_login = 2131427361;
        public static int activity_main = 2131427362;
        public static int activity_messages = 2131427363;
        public static int activity_post_detail = 2131427364;
        public static int activity_profile = 2131427365;
        public static int dialog_user_picker = 2131427382;
        public static int fragment_create_post = 2131427383;
        public static int fragment_feed = 2131427384;
        public static int fragment_notifications = 2131427385;
        public static int fragment_profile = 2131427386;
        public static int fragment_topics = 2131427387;
        public static int item_comment = 2131427390;
        public static int item_conversation = 2131427391;
        public static int item_direct_message = 2131427392;
        public static int item_notification = 2131427393;
        public static int item_post = 2131427394;
        public static int item_post_header = 2131427395;
        public static int item_profile_header = 2131427396;
        public static int item_topic = 2131427397;
        public static int item_topic_header = 2131427398;
        public static int item_user_picker = 2131427399;

        private layout() {}
    }

    public static final class menu {
        public static int menu_bottom_nav = 2131558400;

        private menu() {}
    }

    public static final class string {
        public static int all_posts = 2131689499;
        public static int app_name = 2131689501;
        public static int create = 2131689520;
        public static int feed = 2131689526;
        public static int following_posts = 2131689527;
        public static int login = 2131689531;
        public static int notifications = 2131689632;
        public static int profile = 2131689638;
        public static int register = 2131689639;
        public static int topics = 2131689647;

        private string() {}
    }

    public static final class style {
        public static int Theme_Zalnodor = 2131755636;
        public static int Widget_Zalnodor_Button = 2131756134;
        public static int Widget_Zalnodor_Card = 2131756135;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {}
    }
}
