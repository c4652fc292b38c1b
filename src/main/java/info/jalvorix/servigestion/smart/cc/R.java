package info.jalvorix.servigestion.smart.cc;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int borderColor = 2130903151;
        public static int borderWidth = 2130903152;
        public static int defaultColor = 2130903383;
        public static int focusColor = 2130903523;
        public static int fontIconResource = 2130903526;
        public static int fontIconSize = 2130903527;
        public static int iconFont = 2130903569;
        public static int iconPosition = 2130903572;
        public static int iconResource = 2130903573;
        public static int radius = 2130903904;
        public static int text = 2130904049;
        public static int textColor = 2130904088;
        public static int textFont = 2130904092;
        public static int textSize = 2130904102;
    }

    public static final class color {
        private color() {}

        public static int gray_holo_dark = 2131034203;
        public static int gray_holo_light = 2131034204;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_double_separation_fields = 2131099729;
        public static int activity_horizontal_margin = 2131099730;
        public static int activity_padding_fields = 2131099731;
        public static int activity_separation_fields = 2131099732;
        public static int activity_vertical_margin = 2131099733;
        public static int anchura_boton = 2131099734;
        public static int anchura_label = 2131099735;
        public static int button_width = 2131099737;
        public static int font_size = 2131099803;
        public static int font_size_big_text = 2131099804;
        public static int font_size_small = 2131099805;
        public static int font_size_text = 2131099806;
        public static int font_size_text_portait = 2131099807;
        public static int icon_size = 2131099815;
        public static int icon_size_small = 2131099816;
        public static int layout_height = 2131099820;
    }

    public static final class drawable {
        private drawable() {}

        public static int check_blue = 2131165313;
        public static int check_green = 2131165314;
        public static int check_grey = 2131165315;
        public static int check_grey_negative = 2131165316;
        public static int check_grey_positive = 2131165317;
        public static int check_orange = 2131165318;
        public static int check_red = 2131165319;
        public static int check_yellow_ = 2131165320;
        public static int checkbox_negativa = 2131165321;
        public static int checkbox_positiva = 2131165322;
        public static int fondo_cc = 2131165328;
        public static int ic_launcher = 2131165333;
        public static int logo_central_servigestion = 2131165342;
        public static int selection_divider = 2131165414;
        public static int shape = 2131165415;
    }

    public static final class id {
        private id() {}

        public static int action_actualizar_app = 2131230768;
        public static int action_configurar = 2131230776;
        public static int action_imei = 2131230781;
        public static int action_seleccionar_idioma = 2131230787;
        public static int bottom = 2131230810;
        public static int btnAceptar = 2131230812;
        public static int btnAceptarAvisoDesconexion = 2131230813;
        public static int btnCancelar = 2131230814;
        public static int btnConsultar = 2131230815;
        public static int btnFecha = 2131230816;
        public static int btnGuardar = 2131230817;
        public static int buttonHorizontalDivider = 2131230818;
        public static int buttonVerticalDivider = 2131230820;
        public static int calidad = 2131230821;
        public static int cancelButton = 2131230822;
        public static int chkCastellano = 2131230833;
        public static int chkCatala = 2131230834;
        public static int container = 2131230844;
        public static int contestadas = 2131230847;
        public static int customTab = 2131230855;
        public static int datePicker = 2131230857;
        public static int descripcion = 2131230864;
        public static int dia_contestadas = 2131230870;
        public static int dia_perdidas = 2131230871;
        public static int dia_porcen = 2131230872;
        public static int dia_segundos = 2131230873;
        public static int dia_total = 2131230874;
        public static int edtCentral = 2131230894;
        public static int edtPassword = 2131230895;
        public static int edtServidor = 2131230896;
        public static int en_cola = 2131230899;
        public static int estado = 2131230904;
        public static int extension = 2131230908;
        public static int extensiones_ocupadas = 2131230909;
        public static int fecha = 2131230911;
        public static int hora = 2131230939;
        public static int imgFondo = 2131230946;
        public static int imgLogos = 2131230947;
        public static int layAvisoDesconexion = 2131230957;
        public static int layButton = 2131230958;
        public static int layCentral = 2131230959;
        public static int layDialog = 2131230960;
        public static int layOpciones = 2131230961;
        public static int layPassword = 2131230962;
        public static int layPrincipal = 2131230963;
        public static int layServidor = 2131230964;
        public static int laySituacionCentral = 2131230965;
        public static int layTotales = 2131230966;
        public static int left = 2131230968;
        public static int linea = 2131230973;
        public static int lstHoras = 2131230977;
        public static int lstLlamadas = 2131230978;
        public static int lstTareas = 2131230979;
        public static int lstTurnos = 2131230980;
        public static int nombre = 2131231049;
        public static int okButton = 2131231056;
        public static int perdidas = 2131231085;
        public static int plus_minus = 2131231087;
        public static int porcentaje = 2131231088;
        public static int progressBar = 2131231092;
        public static int remitente = 2131231098;
        public static int right = 2131231101;
        public static int segundos = 2131231127;
        public static int segundos_atencion = 2131231128;
        public static int segundos_espera = 2131231129;
        public static int segundos_espera_perdidas = 2131231130;
        public static int slidingTabLayout = 2131231141;
        public static int tabText = 2131231168;
        public static int tareas = 2131231182;
        public static int text = 2131231183;
        public static int tiempo = 2131231199;
        public static int tiempos = 2131231200;
        public static int timePicker = 2131231202;
        public static int top = 2131231207;
        public static int total_contestadas = 2131231209;
        public static int total_llamadas = 2131231210;
        public static int total_perdidas = 2131231211;
        public static int total_porcen = 2131231212;
        public static int total_segundos = 2131231213;
        public static int totales = 2131231214;
        public static int turno = 2131231224;
        public static int txtAviso = 2131231225;
        public static int txtSubTitulo = 2131231226;
        public static int txtTituloActionBar = 2131231227;
        public static int txtVacio = 2131231228;
        public static int viewPager = 2131231234;
    }

    public static final class integer {
        private integer() {}

        public static int google_play_services_version = 2131296264;
    }

    public static final class layout {
        private layout() {}

        public static int activity_aviso = 2131427356;
        public static int activity_main = 2131427357;
        public static int custom_tab = 2131427359;
        public static int fragment_aceptar_cancelar = 2131427375;
        public static int fragment_actionbar = 2131427376;
        public static int fragment_aviso_desconexion = 2131427377;
        public static int fragment_consultar_horas = 2131427378;
        public static int fragment_consultar_llamadas = 2131427379;
        public static int fragment_consultar_tareas = 2131427380;
        public static int fragment_consultar_turnos = 2131427381;
        public static int fragment_date = 2131427382;
        public static int fragment_datos_central = 2131427383;
        public static int fragment_principal = 2131427384;
        public static int fragment_seleccionar_idioma = 2131427385;
        public static int fragment_time = 2131427386;
        public static int item_consultar_hora = 2131427387;
        public static int item_consultar_llamada = 2131427388;
        public static int item_consultar_tarea = 2131427389;
        public static int item_consultar_turno = 2131427390;
        public static int item_llamada = 2131427391;
        public static int slide_date_time_picker = 2131427452;
    }

    public static final class menu {
        private menu() {}

        public static int principal = 2131558400;
    }

    public static final class raw {
        private raw() {}

        public static int beep = 2131689472;
        public static int certificado_ws_produccion = 2131689473;
    }

    public static final class string {
        private string() {}

        public static int aceptar = 2131755035;
        public static int actualizar = 2131755036;
        public static int actualizar_programa = 2131755037;
        public static int app_name = 2131755039;
        public static int atencion = 2131755041;
        public static int ca = 2131755048;
        public static int cancelar = 2131755049;
        public static int central = 2131755050;
        public static int consultar = 2131755055;
        public static int consultar_llamadas = 2131755056;
        public static int error = 2131755057;
        public static int error_al_parsear_el_ws = 2131755059;
        public static int error_al_procesar_el_ws = 2131755060;
        public static int error_clave_incorrecta = 2131755061;
        public static int error_comunicaciones = 2131755062;
        public static int error_de_ejecucion = 2131755063;
        public static int error_debe_de_introducir_el_servidor = 2131755064;
        public static int error_debe_de_introducir_la_central = 2131755065;
        public static int error_debe_de_introducir_la_clave = 2131755066;
        public static int error_desconexion_de_la_central = 2131755067;
        public static int error_en_la_descarga_del_programa = 2131755068;
        public static int error_gps_no_activado = 2131755069;
        public static int error_no_existe_imei = 2131755071;
        public static int error_no_existe_ws = 2131755072;
        public static int error_respuesta_mal_formada = 2131755073;
        public static int es = 2131755074;
        public static int espera = 2131755075;
        public static int guardar_datos = 2131755079;
        public static int informacion = 2131755082;
        public static int informacion_desconexion = 2131755083;
        public static int menu_datos = 2131755123;
        public static int menu_seleccionar_idioma = 2131755124;
        public static int minus = 2131755125;
        public static int password = 2131755188;
        public static int plus = 2131755194;
        public static int realizar_actualizacion = 2131755195;
        public static int servidor = 2131755200;
        public static int subtitulo_en_cola = 2131755204;
        public static int subtitulo_extensiones = 2131755205;
        public static int subtitulo_numero_tareas = 2131755206;
        public static int subtitulo_porcentaje = 2131755207;
        public static int subtitulo_total = 2131755208;
        public static int subtitulo_total_dia = 2131755209;
        public static int subtitulo_total_llamadas = 2131755210;
        public static int subtitulo_total_perdidas = 2131755211;
        public static int titulo_fragment_consultar_horas = 2131755212;
        public static int titulo_fragment_consultar_llamadas = 2131755213;
        public static int titulo_fragment_consultar_tareas = 2131755214;
        public static int titulo_fragment_consultar_turnos = 2131755215;
        public static int titulo_fragment_datos = 2131755216;
        public static int titulo_fragment_desconexion = 2131755217;
        public static int titulo_fragment_estado_central = 2131755218;
        public static int titulo_fragment_seleccionar_idioma = 2131755219;
        public static int ws_conectar = 2131755220;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 2131820555;
        public static int AppTheme = 2131820556;
        public static int TransparentTheme = 2131821285;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] FancyButtonsAttrs = { 2130903151, 2130903152, 2130903383, 2130903523, 2130903526, 2130903527,
                2130903569, 2130903572, 2130903573, 2130903904, 2130904049, 2130904088, 2130904092, 2130904102 };
        public static int FancyButtonsAttrs_borderColor = 0;
        public static int FancyButtonsAttrs_borderWidth = 1;
        public static int FancyButtonsAttrs_defaultColor = 2;
        public static int FancyButtonsAttrs_focusColor = 3;
        public static int FancyButtonsAttrs_fontIconResource = 4;
        public static int FancyButtonsAttrs_fontIconSize = 5;
        public static int FancyButtonsAttrs_iconFont = 6;
        public static int FancyButtonsAttrs_iconPosition = 7;
        public static int FancyButtonsAttrs_iconResource = 8;
        public static int FancyButtonsAttrs_radius = 9;
        public static int FancyButtonsAttrs_text = 10;
        public static int FancyButtonsAttrs_textColor = 11;
        public static int FancyButtonsAttrs_textFont = 12;
        public static int FancyButtonsAttrs_textSize = 13;
    }
}
