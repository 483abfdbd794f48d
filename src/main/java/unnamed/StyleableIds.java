/*
 * Holds 199 public int arrays that the static initializer fills once, when the JVM first
 * initializes the class, and that other code can read through the fields. There are no methods, so
 * data moves one way only: from the literals in the static block into the fields and out to
 * readers. Each array lists its values in strictly ascending order with no repeats. Every value
 * falls in one of two magnitude bands, near 16.8 million or near 2.13 billion, and where an array
 * mixes both, the lower band comes first. Six arrays are empty, and many others repeat runs of
 * values found in larger arrays.
 */
package unnamed;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. An
 * instance would still carry no fields of its own, because all the data lives in the static
 * arrays.
 */
public final class StyleableIds {
    /**
     * Each field is a blank final assigned exactly once in the static block, and leaving one
     * unassigned is a compile error. Final fixes only the reference, not the elements, so every
     * reader shares one array instance and sees any write to its contents.
     */
    public static final int[] attrSet001;
    public static final int[] attrSet002;
    public static final int[] attrSet003;
    public static final int[] attrSet004;
    public static final int[] attrSet005;
    public static final int[] attrSet006;
    public static final int[] attrSet007;
    public static final int[] attrSet008;
    public static final int[] attrSet009;
    public static final int[] attrSet010;
    public static final int[] attrSet011;
    public static final int[] attrSet012;
    public static final int[] attrSet013;
    public static final int[] attrSet014;
    public static final int[] attrSet015;
    public static final int[] attrSet016;
    public static final int[] attrSet017;
    public static final int[] attrSet018;
    public static final int[] attrSet019;
    public static final int[] attrSet020;
    public static final int[] attrSet021;
    public static final int[] attrSet022;
    public static final int[] attrSet023;
    public static final int[] attrSet024;
    public static final int[] attrSet025;
    public static final int[] attrSet026;
    public static final int[] attrSet027;
    public static final int[] attrSet028;
    public static final int[] attrSet029;
    public static final int[] attrSet030;
    public static final int[] attrSet031;
    public static final int[] attrSet032;
    public static final int[] attrSet033;
    public static final int[] attrSet034;
    public static final int[] attrSet035;
    public static final int[] attrSet036;
    public static final int[] attrSet037;
    public static final int[] attrSet038;
    public static final int[] attrSet039;
    public static final int[] attrSet040;
    public static final int[] attrSet041;
    public static final int[] attrSet042;
    public static final int[] attrSet043;
    public static final int[] attrSet044;
    public static final int[] attrSet045;
    public static final int[] attrSet046;
    public static final int[] attrSet047;
    public static final int[] attrSet048;
    public static final int[] attrSet049;
    public static final int[] attrSet050;
    public static final int[] attrSet051;
    public static final int[] attrSet052;
    public static final int[] attrSet053;
    public static final int[] attrSet054;
    public static final int[] attrSet055;
    public static final int[] attrSet056;
    public static final int[] attrSet057;
    public static final int[] attrSet058;
    public static final int[] attrSet059;
    public static final int[] attrSet060;
    public static final int[] attrSet061;
    public static final int[] attrSet062;
    public static final int[] attrSet063;
    public static final int[] attrSet064;
    public static final int[] attrSet065;
    public static final int[] attrSet066;
    public static final int[] attrSet067;
    public static final int[] attrSet068;
    public static final int[] attrSet069;
    public static final int[] attrSet070;
    public static final int[] attrSet071;
    public static final int[] attrSet072;
    public static final int[] attrSet073;
    public static final int[] attrSet074;
    public static final int[] attrSet075;
    public static final int[] attrSet076;
    public static final int[] attrSet077;
    public static final int[] attrSet078;
    public static final int[] attrSet079;
    public static final int[] attrSet080;
    public static final int[] attrSet081;
    public static final int[] attrSet082;
    public static final int[] attrSet083;
    public static final int[] attrSet084;
    public static final int[] attrSet085;
    public static final int[] attrSet086;
    public static final int[] attrSet087;
    public static final int[] attrSet088;
    public static final int[] attrSet089;
    public static final int[] attrSet090;
    public static final int[] attrSet091;
    public static final int[] attrSet092;
    public static final int[] attrSet093;
    public static final int[] attrSet094;
    public static final int[] attrSet095;
    public static final int[] attrSet096;
    public static final int[] attrSet097;
    public static final int[] attrSet098;
    public static final int[] attrSet099;
    /**
     * Declaration order here has no effect on values; what counts is the single assignment each
     * name gets in the static block, where the arrays are built in numeric order from attrSet001
     * to attrSet199.
     */
    public static final int[] attrSet100;
    public static final int[] attrSet101;
    public static final int[] attrSet102;
    public static final int[] attrSet103;
    public static final int[] attrSet104;
    public static final int[] attrSet105;
    public static final int[] attrSet106;
    public static final int[] attrSet107;
    public static final int[] attrSet108;
    public static final int[] attrSet109;
    public static final int[] attrSet110;
    public static final int[] attrSet111;
    public static final int[] attrSet112;
    public static final int[] attrSet113;
    public static final int[] attrSet114;
    public static final int[] attrSet115;
    public static final int[] attrSet116;
    public static final int[] attrSet117;
    public static final int[] attrSet118;
    public static final int[] attrSet119;
    public static final int[] attrSet120;
    public static final int[] attrSet121;
    public static final int[] attrSet122;
    public static final int[] attrSet123;
    public static final int[] attrSet124;
    public static final int[] attrSet125;
    public static final int[] attrSet126;
    public static final int[] attrSet127;
    public static final int[] attrSet128;
    public static final int[] attrSet129;
    public static final int[] attrSet130;
    public static final int[] attrSet131;
    public static final int[] attrSet132;
    public static final int[] attrSet133;
    public static final int[] attrSet134;
    public static final int[] attrSet135;
    public static final int[] attrSet136;
    public static final int[] attrSet137;
    public static final int[] attrSet138;
    public static final int[] attrSet139;
    public static final int[] attrSet140;
    public static final int[] attrSet141;
    public static final int[] attrSet142;
    public static final int[] attrSet143;
    public static final int[] attrSet144;
    public static final int[] attrSet145;
    public static final int[] attrSet146;
    public static final int[] attrSet147;
    public static final int[] attrSet148;
    public static final int[] attrSet149;
    public static final int[] attrSet150;
    public static final int[] attrSet151;
    public static final int[] attrSet152;
    public static final int[] attrSet153;
    public static final int[] attrSet154;
    public static final int[] attrSet155;
    public static final int[] attrSet156;
    public static final int[] attrSet157;
    public static final int[] attrSet158;
    public static final int[] attrSet159;
    public static final int[] attrSet160;
    public static final int[] attrSet161;
    public static final int[] attrSet162;
    public static final int[] attrSet163;
    public static final int[] attrSet164;
    public static final int[] attrSet165;
    public static final int[] attrSet166;
    public static final int[] attrSet167;
    public static final int[] attrSet168;
    public static final int[] attrSet169;
    public static final int[] attrSet170;
    public static final int[] attrSet171;
    public static final int[] attrSet172;
    public static final int[] attrSet173;
    public static final int[] attrSet174;
    public static final int[] attrSet175;
    public static final int[] attrSet176;
    public static final int[] attrSet177;
    public static final int[] attrSet178;
    public static final int[] attrSet179;
    public static final int[] attrSet180;
    public static final int[] attrSet181;
    public static final int[] attrSet182;
    public static final int[] attrSet183;
    public static final int[] attrSet184;
    public static final int[] attrSet185;
    public static final int[] attrSet186;
    public static final int[] attrSet187;
    public static final int[] attrSet188;
    public static final int[] attrSet189;
    public static final int[] attrSet190;
    public static final int[] attrSet191;
    public static final int[] attrSet192;
    public static final int[] attrSet193;
    public static final int[] attrSet194;
    public static final int[] attrSet195;
    public static final int[] attrSet196;
    public static final int[] attrSet197;
    public static final int[] attrSet198;
    /**
     * Adding an array takes both a declaration here and an assignment in the static block. To
     * match the others, its values should also be listed in ascending order without repeats.
     */
    public static final int[] attrSet199;
    
    static {
        // The static block runs once, at class initialization, and assigns all 199 fields in name
        // order. attrSet001 holds 29 upper-band values. It shares the run 2130968934–2130968939
        // and the values 2130969433, 2130969683, 2130969884 and 2130970022 with attrSet188. It
        // also contains 2130969057 and 2130969221, the only values of attrSet067 and attrSet186.
        attrSet001 = new int[] {
            2130968688,
            2130968695,
            2130968696,
            2130968934,
            2130968935,
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130968995,
            2130969014,
            2130969015,
            2130969057,
            2130969199,
            2130969206,
            2130969216,
            2130969217,
            2130969221,
            2130969240,
            2130969274,
            2130969433,
            2130969607,
            2130969683,
            2130969694,
            2130969695,
            2130969884,
            2130969888,
            2130970022,
            2130970035
        };
        // A one-element array whose value 16842931 is also the first entry of attrSet063,
        // attrSet096 and attrSet135, so index 0 of each of these four arrays reads the same
        // number.
        attrSet002 = new int[] {16842931};
        // The single value 16843071 also opens attrSet032 and appears in attrSet056, attrSet057,
        // attrSet060, attrSet061, attrSet185 and attrSet189.
        attrSet003 = new int[] {16843071};
        // A zero-length array. Reading index 0 throws ArrayIndexOutOfBoundsException, and a loop
        // over it runs zero times. attrSet015, attrSet044, attrSet087, attrSet088 and attrSet089
        // are built the same way, and each new int[0] is a distinct object, so comparing any two
        // of them with == gives false.
        attrSet004 = new int[0];
        // Six upper-band values, five of which (2130968688, 2130968695, 2130969199, 2130969888,
        // 2130970035) also appear in attrSet001. Only 2130968870 is not found there.
        attrSet005 = new int[] {
            2130968688,
            2130968695,
            2130968870,
            2130969199,
            2130969888,
            2130970035
        };
        // Two upper-band values, 2130969084 and 2130969247, in ascending order.
        attrSet006 = new int[] {
            2130969084,
            2130969247
        };
        // Three consecutive values, 2130968618 to 2130968620, so index i holds 2130968618 + i for
        // i from 0 to 2.
        attrSet007 = new int[] {
            2130968618,
            2130968619,
            2130968620
        };
        // One lower-band value followed by seven upper-band ones. 16842994 also appears in
        // attrSet180 and attrSet196.
        attrSet008 = new int[] {
            16842994,
            2130968760,
            2130968761,
            2130969422,
            2130969423,
            2130969596,
            2130969809,
            2130969813
        };
        // Six lower-band values, identical in content and order to attrSet173. They are still two
        // separate array objects, so a write to an element of one leaves the other unchanged.
        attrSet009 = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
        };
        // Two lower-band values. 16843161 is also the only value of attrSet174 and the first entry
        // of attrSet011.
        attrSet010 = new int[] {
            16842960,
            16843161
        };
        // 16843161 at index 0, then the three consecutive values 16843849–16843851 at indexes 1 to
        // 3.
        attrSet011 = new int[] {
            16843161,
            16843849,
            16843850,
            16843851
        };
        // Three lower-band values, then five upper-band ones, including 2130969057, the single
        // value of attrSet067.
        attrSet012 = new int[] {
            16842964,
            16843919,
            16844096,
            2130969057,
            2130969085,
            2130969411,
            2130969412,
            2130969867
        };
        // Four values from 2130969861 to 2130969865 with 2130969863 skipped. That value appears in
        // attrSet110 instead.
        attrSet013 = new int[] {
            2130969861,
            2130969862,
            2130969864,
            2130969865
        };
        // Three consecutive values, 2130969403 to 2130969405.
        attrSet014 = new int[] {
            2130969403,
            2130969404,
            2130969405
        };
        // Empty like attrSet004: length 0, with no readable index.
        attrSet015 = new int[0];
        // One lower-band value, then three upper-band ones. attrSet017 below has the same shape of
        // one lower value plus three consecutive upper values, 2130970016–2130970018.
        attrSet016 = new int[] {
            16843033,
            2130969850,
            2130970020,
            2130970021
        };
        attrSet017 = new int[] {
            16843074,
            2130970016,
            2130970017,
            2130970018
        };
        // All seven values are in the lower band. 16842804 here also opens attrSet019, attrSet036,
        // attrSet117, attrSet187 and attrSet189.
        attrSet018 = new int[] {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
        };
        // 22 values: 16842804, then 21 upper-band ones, including the run 2130968682–2130968686
        // and two runs of four, 2130969038–2130969041 and 2130969043–2130969046, around the gap at
        // 2130969042.
        attrSet019 = new int[] {
            16842804,
            2130968682,
            2130968683,
            2130968684,
            2130968685,
            2130968686,
            2130969038,
            2130969039,
            2130969040,
            2130969041,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969061,
            2130969129,
            2130969160,
            2130969169,
            2130969332,
            2130969415,
            2130969933,
            2130969988
        };
        // With 127 entries, the largest array here: two lower-band values, then 125 upper-band
        // ones. Its first run, 2130968581–2130968593, skips 2130968594, and later runs skip
        // 2130968614 and 2130968616. Those three values are held by attrSet121, and the skipped
        // 2130968615 by attrSet169.
        attrSet020 = new int[] {
            16842839,
            16842926,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968591,
            2130968592,
            2130968593,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968611,
            2130968612,
            2130968613,
            2130968617,
            2130968627,
            2130968628,
            2130968629,
            2130968630,
            2130968681,
            2130968731,
            2130968753,
            2130968754,
            2130968755,
            2130968756,
            2130968757,
            2130968763,
            2130968764,
            2130968791,
            2130968801,
            2130968883,
            2130968884,
            2130968885,
            2130968887,
            2130968888,
            2130968889,
            2130968890,
            2130968907,
            2130968909,
            2130968920,
            2130968949,
            2130969010,
            2130969011,
            2130969012,
            2130969017,
            2130969022,
            2130969050,
            2130969051,
            2130969054,
            2130969055,
            2130969056,
            2130969216,
            2130969234,
            2130969418,
            2130969419,
            2130969420,
            2130969421,
            2130969424,
            2130969425,
            2130969426,
            2130969427,
            2130969428,
            2130969429,
            2130969430,
            2130969431,
            2130969432,
            2130969640,
            2130969641,
            2130969642,
            2130969682,
            2130969684,
            2130969711,
            2130969715,
            2130969716,
            2130969717,
            2130969762,
            2130969770,
            2130969771,
            2130969772,
            2130969842,
            2130969843,
            2130969898,
            2130969956,
            2130969958,
            2130969959,
            2130969960,
            2130969962,
            2130969963,
            2130969964,
            2130969965,
            2130969976,
            2130969977,
            2130970038,
            2130970039,
            2130970041,
            2130970042,
            2130970081,
            2130970098,
            2130970099,
            2130970100,
            2130970101,
            2130970102,
            2130970103,
            2130970104,
            2130970105,
            2130970106,
            2130970107
        };
        // Ten consecutive values, 2130968645 to 2130968654. The next two values, 2130968655 and
        // 2130968656, sit in attrSet024, and attrSet022 resumes at 2130968657.
        attrSet021 = new int[] {
            2130968645,
            2130968646,
            2130968647,
            2130968648,
            2130968649,
            2130968650,
            2130968651,
            2130968652,
            2130968653,
            2130968654
        };
        // Thirteen consecutive values, 2130968657 to 2130968669. attrSet023 continues the count
        // without a gap from 2130968670.
        attrSet022 = new int[] {
            2130968657,
            2130968658,
            2130968659,
            2130968660,
            2130968661,
            2130968662,
            2130968663,
            2130968664,
            2130968665,
            2130968666,
            2130968667,
            2130968668,
            2130968669
        };
        // Five consecutive values, 2130968670 to 2130968674, picking up right where attrSet022
        // ends.
        attrSet023 = new int[] {
            2130968670,
            2130968671,
            2130968672,
            2130968673,
            2130968674
        };
        // Six upper-band values. 2130968655 and 2130968656 fill the gap between attrSet021 and
        // attrSet022, and 2130968656, 2130969853 and 2130969893 also appear in attrSet038.
        attrSet024 = new int[] {
            2130968642,
            2130968655,
            2130968656,
            2130969036,
            2130969853,
            2130969893
        };
        // Twelve upper-band values. 2130968689 also opens attrSet155.
        attrSet025 = new int[] {
            2130968689,
            2130968699,
            2130968700,
            2130968702,
            2130968703,
            2130968704,
            2130969218,
            2130969219,
            2130969502,
            2130969618,
            2130970079,
            2130970080
        };
        // 16843065, then eight upper-band values. 2130970050 also appears in attrSet166.
        attrSet026 = new int[] {
            16843065,
            2130969204,
            2130969241,
            2130969544,
            2130969802,
            2130969804,
            2130970050,
            2130970053,
            2130970055
        };
        // Twelve upper-band values. 2130968697, 2130969632, 2130969634 and 2130969635 also appear
        // in attrSet029, and 2130969606 in attrSet119.
        attrSet027 = new int[] {
            2130968697,
            2130969057,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969207,
            2130969606,
            2130969632,
            2130969634,
            2130969635
        };
        // One lower-band and one upper-band value, so the lower one, 16843072, is at index 0.
        attrSet028 = new int[] {
            16843072,
            2130969268
        };
        // 22 values: three lower-band, then 19 upper-band. It contains all seven values of
        // attrSet084, plus 2130969776 and 2130969779, the two values of attrSet115.
        attrSet029 = new int[] {
            16843039,
            16843040,
            16843840,
            2130968697,
            2130968713,
            2130968714,
            2130968715,
            2130968716,
            2130968717,
            2130968719,
            2130968720,
            2130968721,
            2130969189,
            2130969458,
            2130969459,
            2130969460,
            2130969632,
            2130969634,
            2130969635,
            2130969638,
            2130969776,
            2130969779
        };
        // A single upper-band value, 2130968631, at index 0.
        attrSet030 = new int[] {2130968631};
        // Two upper-band values, 2130969709 and 2130969801.
        attrSet031 = new int[] {
            2130969709,
            2130969801
        };
        // 16843071 and 16843072, then eleven upper-band values. Its 2130968940, 2130968941,
        // 2130968943, 2130968944 and 2130968946 are five of the seven consecutive values
        // 2130968940–2130968946 held by attrSet162.
        attrSet032 = new int[] {
            16843071,
            16843072,
            2130968768,
            2130968769,
            2130968770,
            2130968772,
            2130968773,
            2130968774,
            2130968940,
            2130968941,
            2130968943,
            2130968944,
            2130968946
        };
        // Ten consecutive values, 2130968776 to 2130968785.
        attrSet033 = new int[] {
            2130968776,
            2130968777,
            2130968778,
            2130968779,
            2130968780,
            2130968781,
            2130968782,
            2130968783,
            2130968784,
            2130968785
        };
        // Five upper-band values: a pair, 2130968802–2130968803, then three widely spaced values.
        attrSet034 = new int[] {
            2130968802,
            2130968803,
            2130969712,
            2130969714,
            2130970068
        };
        // 16843016, then three consecutive upper-band values, 2130968788–2130968790.
        attrSet035 = new int[] {
            16843016,
            2130968788,
            2130968789,
            2130968790
        };
        // 42 values: seven lower-band, then 35 upper-band. The run 2130968863–2130968869 matches
        // none of the other runs exactly, and the array ends with 2130969776 and 2130969779, the
        // pair that forms attrSet115.
        attrSet036 = new int[] {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968794,
            2130968795,
            2130968799,
            2130968800,
            2130968804,
            2130968805,
            2130968806,
            2130968808,
            2130968809,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968819,
            2130968820,
            2130968821,
            2130968823,
            2130968863,
            2130968864,
            2130968865,
            2130968866,
            2130968867,
            2130968868,
            2130968869,
            2130969072,
            2130969205,
            2130969222,
            2130969226,
            2130969736,
            2130969776,
            2130969779,
            2130969806,
            2130969978,
            2130969994
        };
        // Seven upper-band values. It shares 2130969773 and 2130969815 with attrSet107.
        attrSet037 = new int[] {
            2130968793,
            2130968815,
            2130968816,
            2130968817,
            2130969773,
            2130969814,
            2130969815
        };
        // 32 upper-band values, with no lower-band entry.
        attrSet038 = new int[] {
            2130968635,
            2130968639,
            2130968643,
            2130968656,
            2130968706,
            2130968707,
            2130968722,
            2130968723,
            2130969031,
            2130969032,
            2130969172,
            2130969173,
            2130969208,
            2130969210,
            2130969212,
            2130969414,
            2130969506,
            2130969685,
            2130969693,
            2130969697,
            2130969698,
            2130969853,
            2130969893,
            2130969989,
            2130969995,
            2130969996,
            2130970069,
            2130970070,
            2130970071,
            2130970075,
            2130970076,
            2130970077
        };
        // Eight consecutive values, 2130968969 to 2130968976.
        attrSet039 = new int[] {
            2130968969,
            2130968970,
            2130968971,
            2130968972,
            2130968973,
            2130968974,
            2130968975,
            2130968976
        };
        // 2130968824 followed by 2130968826–2130968828. The skipped 2130968825 is the first value
        // of attrSet099, and 2130968824 also appears in attrSet146.
        attrSet040 = new int[] {
            2130968824,
            2130968826,
            2130968827,
            2130968828
        };
        // 2130969242, 2130969244 and 2130969245. The skipped 2130969243 is held by attrSet097.
        attrSet041 = new int[] {
            2130969242,
            2130969244,
            2130969245
        };
        // Five consecutive values, 2130969869 to 2130969873.
        attrSet042 = new int[] {
            2130969869,
            2130969870,
            2130969871,
            2130969872,
            2130969873
        };
        // Ten consecutive values, 2130968836 to 2130968845.
        attrSet043 = new int[] {
            2130968836,
            2130968837,
            2130968838,
            2130968839,
            2130968840,
            2130968841,
            2130968842,
            2130968843,
            2130968844,
            2130968845
        };
        // Empty, with length 0.
        attrSet044 = new int[0];
        // Three upper-band values, spread wide apart.
        attrSet045 = new int[] {
            2130968752,
            2130969751,
            2130970002
        };
        // Four consecutive values, 2130969080 to 2130969083.
        attrSet046 = new int[] {
            2130969080,
            2130969081,
            2130969082,
            2130969083
        };
        // 2130968848 and 2130968851. The two values between them are split across other arrays:
        // 2130968849 opens attrSet048 and 2130968850 opens attrSet118.
        attrSet047 = new int[] {
            2130968848,
            2130968851
        };
        attrSet048 = new int[] {
            2130968849,
            2130969490,
            2130969774
        };
        // Eleven consecutive values, 2130968852 to 2130968862.
        attrSet049 = new int[] {
            2130968852,
            2130968853,
            2130968854,
            2130968855,
            2130968856,
            2130968857,
            2130968858,
            2130968859,
            2130968860,
            2130968861,
            2130968862
        };
        // 23 upper-band values, with an unbroken run of eight, 2130969087–2130969094.
        attrSet050 = new int[] {
            2130968874,
            2130968875,
            2130968876,
            2130968947,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969094,
            2130969101,
            2130969171,
            2130969505,
            2130969757,
            2130969759,
            2130969868,
            2130970022,
            2130970024,
            2130970025,
            2130970032,
            2130970037
        };
        // Two consecutive values, 2130969341 and 2130969342.
        attrSet051 = new int[] {
            2130969341,
            2130969342
        };
        // 18 upper-band values, including runs of four (2130969176–2130969179) and five
        // (2130969256–2130969260).
        attrSet052 = new int[] {
            2130968725,
            2130968726,
            2130968979,
            2130969006,
            2130969176,
            2130969177,
            2130969178,
            2130969179,
            2130969215,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969509,
            2130969874,
            2130969875,
            2130969894
        };
        // Three lower-band values, then two upper-band ones. 16843173 also appears in attrSet082
        // and attrSet132.
        attrSet053 = new int[] {
            16843173,
            16843551,
            16844359,
            2130968632,
            2130969328
        };
        // Six upper-band values. 2130968724, 2130969652 and 2130969853 also appear in attrSet160.
        attrSet054 = new int[] {
            2130968724,
            2130969118,
            2130969119,
            2130969652,
            2130969853,
            2130969877
        };
        // 16843015, then three upper-band values.
        attrSet055 = new int[] {
            16843015,
            2130968758,
            2130968765,
            2130968766
        };
        // 124 values: 27 lower-band, then 97 upper-band. The unbroken 46-value run
        // 2130969343–2130969388 skips 2130969389 before resuming at 2130969390. That value, along
        // with 2130969399 and 2130969400 (skipped after 2130969398), is held by attrSet063. Every
        // value of attrSet144 is found here.
        attrSet056 = new int[] {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968636,
            2130968637,
            2130968708,
            2130968709,
            2130968710,
            2130968787,
            2130968929,
            2130968930,
            2130969037,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969145,
            2130969146,
            2130969147,
            2130969148,
            2130969149,
            2130969150,
            2130969151,
            2130969152,
            2130969154,
            2130969155,
            2130969156,
            2130969157,
            2130969158,
            2130969195,
            2130969343,
            2130969344,
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969349,
            2130969350,
            2130969351,
            2130969352,
            2130969353,
            2130969354,
            2130969355,
            2130969356,
            2130969357,
            2130969358,
            2130969359,
            2130969360,
            2130969361,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969371,
            2130969372,
            2130969373,
            2130969374,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969384,
            2130969385,
            2130969386,
            2130969387,
            2130969388,
            2130969390,
            2130969391,
            2130969392,
            2130969393,
            2130969394,
            2130969395,
            2130969396,
            2130969397,
            2130969398,
            2130969401,
            2130969406,
            2130969577,
            2130969578,
            2130969649,
            2130969675,
            2130969680,
            2130969704,
            2130969705,
            2130969706,
            2130970058,
            2130970060,
            2130970062,
            2130970086
        };
        // 115 values: 25 lower-band, then 90 upper-band. Its lower-band values include
        // 16842965–16842969 and 16844091–16844092, which attrSet056 lacks. Its upper-band values
        // include 2130968831–2130968835, 2130969335, 2130969402 and 2130968926, the single value
        // of attrSet199.
        attrSet057 = new int[] {
            16842948,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842972,
            16842996,
            16842997,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843699,
            16843700,
            16843701,
            16843702,
            16843840,
            16844091,
            16844092,
            2130968708,
            2130968709,
            2130968710,
            2130968787,
            2130968831,
            2130968832,
            2130968833,
            2130968834,
            2130968835,
            2130968926,
            2130968929,
            2130968930,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969145,
            2130969146,
            2130969147,
            2130969148,
            2130969149,
            2130969150,
            2130969151,
            2130969152,
            2130969154,
            2130969155,
            2130969156,
            2130969157,
            2130969158,
            2130969195,
            2130969335,
            2130969343,
            2130969344,
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969349,
            2130969350,
            2130969351,
            2130969352,
            2130969353,
            2130969354,
            2130969355,
            2130969356,
            2130969357,
            2130969358,
            2130969359,
            2130969360,
            2130969361,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969371,
            2130969372,
            2130969373,
            2130969374,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969384,
            2130969385,
            2130969386,
            2130969387,
            2130969388,
            2130969390,
            2130969391,
            2130969392,
            2130969393,
            2130969394,
            2130969395,
            2130969396,
            2130969397,
            2130969398,
            2130969401,
            2130969402,
            2130969406
        };
        // Four consecutive values, 2130969718 to 2130969721.
        attrSet058 = new int[] {
            2130969718,
            2130969719,
            2130969720,
            2130969721
        };
        // Two upper-band values.
        attrSet059 = new int[] {
            2130968932,
            2130969679
        };
        // 108 values. The 27 lower-band values are exactly those of attrSet056. Compared with
        // attrSet056, it drops 2130968930 and 16 values of the 2130969343–2130969388 run, then
        // adds 2130969579: 124 − 1 − 16 + 1 = 108.
        attrSet060 = new int[] {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968636,
            2130968637,
            2130968708,
            2130968709,
            2130968710,
            2130968787,
            2130968929,
            2130969037,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969145,
            2130969146,
            2130969147,
            2130969148,
            2130969149,
            2130969150,
            2130969151,
            2130969152,
            2130969154,
            2130969155,
            2130969156,
            2130969157,
            2130969158,
            2130969195,
            2130969343,
            2130969344,
            2130969345,
            2130969349,
            2130969353,
            2130969354,
            2130969355,
            2130969358,
            2130969359,
            2130969360,
            2130969361,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969372,
            2130969377,
            2130969378,
            2130969381,
            2130969382,
            2130969383,
            2130969384,
            2130969385,
            2130969386,
            2130969387,
            2130969388,
            2130969390,
            2130969391,
            2130969392,
            2130969393,
            2130969394,
            2130969395,
            2130969396,
            2130969397,
            2130969398,
            2130969401,
            2130969406,
            2130969577,
            2130969578,
            2130969579,
            2130969649,
            2130969675,
            2130969680,
            2130969704,
            2130969705,
            2130969706,
            2130970058,
            2130970060,
            2130970062,
            2130970086
        };
        // 122 values. Its lower band is attrSet056's 27 values plus 16843189 and 16843190, 29 in
        // all. Its upper-band run from 2130969343 to 2130969388 is missing only 2130969361 and
        // 2130969384.
        attrSet061 = new int[] {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843189,
            16843190,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968636,
            2130968637,
            2130968708,
            2130968709,
            2130968710,
            2130968787,
            2130968925,
            2130968929,
            2130968930,
            2130969009,
            2130969037,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969145,
            2130969146,
            2130969147,
            2130969148,
            2130969149,
            2130969150,
            2130969151,
            2130969152,
            2130969154,
            2130969155,
            2130969156,
            2130969157,
            2130969158,
            2130969195,
            2130969343,
            2130969344,
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969349,
            2130969350,
            2130969351,
            2130969352,
            2130969353,
            2130969354,
            2130969355,
            2130969356,
            2130969357,
            2130969358,
            2130969359,
            2130969360,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969371,
            2130969372,
            2130969373,
            2130969374,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969385,
            2130969386,
            2130969387,
            2130969388,
            2130969390,
            2130969391,
            2130969392,
            2130969393,
            2130969394,
            2130969395,
            2130969396,
            2130969397,
            2130969398,
            2130969401,
            2130969406,
            2130969577,
            2130969578,
            2130969649,
            2130969675,
            2130969680,
            2130969706,
            2130970060,
            2130970062
        };
        // Two upper-band values.
        attrSet062 = new int[] {
            2130969295,
            2130969866
        };
        // 16842931, then six upper-band values. 2130969389, 2130969399 and 2130969400 are the
        // values skipped inside the long runs of attrSet056.
        attrSet063 = new int[] {
            16842931,
            2130969338,
            2130969339,
            2130969340,
            2130969389,
            2130969399,
            2130969400
        };
        // Eight consecutive values, 2130968981 to 2130968988. attrSet065 picks up at 2130968989.
        attrSet064 = new int[] {
            2130968981,
            2130968982,
            2130968983,
            2130968984,
            2130968985,
            2130968986,
            2130968987,
            2130968988
        };
        // 2130968679, then 2130968989–2130968994 and 2130968996–2130968998, then 2130969542. The
        // skipped 2130968995 appears in attrSet001.
        attrSet065 = new int[] {
            2130968679,
            2130968989,
            2130968990,
            2130968991,
            2130968992,
            2130968993,
            2130968994,
            2130968996,
            2130968997,
            2130968998,
            2130969542
        };
        // Eight upper-band values, spread wide apart.
        attrSet066 = new int[] {
            2130968675,
            2130968676,
            2130968705,
            2130968882,
            2130969042,
            2130969180,
            2130969841,
            2130970004
        };
        // The single value 2130969057, which also appears in attrSet001, attrSet012, attrSet027,
        // attrSet068, attrSet072, attrSet106, attrSet133, attrSet135 and attrSet169.
        attrSet067 = new int[] {2130969057};
        // Six upper-band values, including 2130969057 and 2130969205.
        attrSet068 = new int[] {
            2130968873,
            2130969057,
            2130969095,
            2130969205,
            2130969806,
            2130969810
        };
        // Two consecutive values. The first, 2130968711, is also the single value of attrSet073.
        attrSet069 = new int[] {
            2130968711,
            2130968712
        };
        // Six consecutive values, 2130969123 to 2130969128. attrSet071 holds the three values just
        // below, 2130969120–2130969122.
        attrSet070 = new int[] {
            2130969123,
            2130969124,
            2130969125,
            2130969126,
            2130969127,
            2130969128
        };
        // Three consecutive values, 2130969120 to 2130969122.
        attrSet071 = new int[] {
            2130969120,
            2130969121,
            2130969122
        };
        // 17 values: 16842766, then 16 upper-band ones. 16842766 also opens attrSet120, attrSet166
        // and attrSet185, and it is the second entry of attrSet121.
        attrSet072 = new int[] {
            16842766,
            2130968697,
            2130968698,
            2130968730,
            2130969057,
            2130969072,
            2130969107,
            2130969108,
            2130969205,
            2130969220,
            2130969504,
            2130969690,
            2130969736,
            2130969776,
            2130969779,
            2130969806,
            2130970073
        };
        // Single value, 2130968711, shared with attrSet069.
        attrSet073 = new int[] {2130968711};
        // Two upper-band values.
        attrSet074 = new int[] {
            2130969285,
            2130969416
        };
        // Seven consecutive values, 2130969161 to 2130969167.
        attrSet075 = new int[] {
            2130969161,
            2130969162,
            2130969163,
            2130969164,
            2130969165,
            2130969166,
            2130969167
        };
        // Five lower-band values, then five upper-band ones. 2130969168–2130969170 continue the
        // run that attrSet075 stops at 2130969167.
        attrSet076 = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969159,
            2130969168,
            2130969169,
            2130969170,
            2130970067
        };
        // Two lower-band values, then one upper-band value.
        attrSet077 = new int[] {
            16843017,
            16843264,
            2130969174
        };
        // Three lower-band values. attrSet079 holds the same list without 16842960, so index 1
        // differs between them: 16842960 here, 16842961 there.
        attrSet078 = new int[] {
            16842755,
            16842960,
            16842961
        };
        // Two lower-band values, 16842755 and 16842961, both also in attrSet078.
        attrSet079 = new int[] {
            16842755,
            16842961
        };
        // Eight consecutive values, 2130969181 to 2130969188.
        attrSet080 = new int[] {
            2130969181,
            2130969182,
            2130969183,
            2130969184,
            2130969185,
            2130969186,
            2130969187,
            2130969188
        };
        // Twelve values, all in the lower band, ending with the run 16844048–16844051.
        attrSet081 = new int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };
        // Two lower-band values. 16843173 also appears in attrSet053 and attrSet132.
        attrSet082 = new int[] {
            16843173,
            16844052
        };
        // 14 upper-band values, including the run 2130969235–2130969238.
        attrSet083 = new int[] {
            2130968634,
            2130968727,
            2130968751,
            2130968948,
            2130968977,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969630,
            2130969752,
            2130969753,
            2130969754,
            2130970088
        };
        // Seven upper-band values, and every one of them also appears in attrSet029.
        attrSet084 = new int[] {
            2130969458,
            2130969459,
            2130969460,
            2130969632,
            2130969634,
            2130969635,
            2130969638
        };
        // 19 values: the twelve lower-band values 16843551–16843560, 16843770 and 16843840, then
        // seven upper-band ones. Every value of attrSet190 is found here.
        attrSet085 = new int[] {
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968980,
            2130969175,
            2130969577,
            2130969579,
            2130970058,
            2130970060,
            2130970062
        };
        // 21 values. The first 16 match those of attrSet091, and the last five,
        // 2130970090–2130970094, end one place higher than attrSet091's 2130970089–2130970093.
        attrSet086 = new int[] {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968980,
            2130969175,
            2130969577,
            2130969579,
            2130970060,
            2130970062,
            2130970090,
            2130970091,
            2130970092,
            2130970093,
            2130970094
        };
        // Empty. attrSet088 and attrSet089 below are empty too, and each is its own object.
        attrSet087 = new int[0];
        attrSet088 = new int[0];
        attrSet089 = new int[0];
        // Twelve upper-band values, including the run 2130969653–2130969656.
        attrSet090 = new int[] {
            2130968980,
            2130969037,
            2130969175,
            2130969293,
            2130969579,
            2130969649,
            2130969653,
            2130969654,
            2130969655,
            2130969656,
            2130969816,
            2130970060
        };
        // 21 values. It differs from attrSet086 in one entry only: it holds 2130970089 and lacks
        // 2130970094, so their last elements are 2130970093 and 2130970094.
        attrSet091 = new int[] {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968980,
            2130969175,
            2130969577,
            2130969579,
            2130970060,
            2130970062,
            2130970089,
            2130970090,
            2130970091,
            2130970092,
            2130970093
        };
        // 13 upper-band values, ending with two runs of three, 2130970064–2130970066 and
        // 2130970083–2130970085.
        attrSet092 = new int[] {
            2130969175,
            2130969579,
            2130969580,
            2130969581,
            2130969620,
            2130969622,
            2130969623,
            2130970064,
            2130970065,
            2130970066,
            2130970083,
            2130970084,
            2130970085
        };
        // 76 values: nine lower-band, then 67 upper-band. The run 2130969343–2130969388 skips only
        // 2130969377, which is held by attrSet144, and the array ends with four values, 2130969503
        // to 2130969547, found in none of attrSet056, attrSet057, attrSet060 or attrSet061.
        attrSet093 = new int[] {
            16842948,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843701,
            16843702,
            2130968708,
            2130968709,
            2130968710,
            2130968787,
            2130968929,
            2130968930,
            2130969195,
            2130969343,
            2130969344,
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969349,
            2130969350,
            2130969351,
            2130969352,
            2130969353,
            2130969354,
            2130969355,
            2130969356,
            2130969357,
            2130969358,
            2130969359,
            2130969360,
            2130969361,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969371,
            2130969372,
            2130969373,
            2130969374,
            2130969375,
            2130969376,
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969384,
            2130969385,
            2130969386,
            2130969387,
            2130969388,
            2130969390,
            2130969391,
            2130969392,
            2130969393,
            2130969394,
            2130969395,
            2130969396,
            2130969397,
            2130969398,
            2130969401,
            2130969406,
            2130969503,
            2130969508,
            2130969543,
            2130969547
        };
        // Ten upper-band values, including the runs 2130969109–2130969111 and
        // 2130969407–2130969410.
        attrSet094 = new int[] {
            2130968724,
            2130969109,
            2130969110,
            2130969111,
            2130969407,
            2130969408,
            2130969409,
            2130969410,
            2130969693,
            2130969696
        };
        // Five lower-band values, then four upper-band ones.
        attrSet095 = new int[] {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130969015,
            2130969020,
            2130969539,
            2130969805
        };
        // Four values, all in the lower band.
        attrSet096 = new int[] {
            16842931,
            16842996,
            16842997,
            16843137
        };
        // Two upper-band values. 2130969243 fills the gap in attrSet041.
        attrSet097 = new int[] {
            2130969239,
            2130969243
        };
        // Two consecutive lower-band values, 16843436 and 16843437.
        attrSet098 = new int[] {
            16843436,
            16843437
        };
        // Three upper-band values. 2130968825 fills the gap in attrSet040.
        attrSet099 = new int[] {
            2130968825,
            2130969232,
            2130969233
        };
        // Nineteen consecutive values, 2130969438 to 2130969456, so index i holds 2130969438 + i.
        attrSet100 = new int[] {
            2130969438,
            2130969439,
            2130969440,
            2130969441,
            2130969442,
            2130969443,
            2130969444,
            2130969445,
            2130969446,
            2130969447,
            2130969448,
            2130969449,
            2130969450,
            2130969451,
            2130969452,
            2130969453,
            2130969454,
            2130969455,
            2130969456
        };
        // A single upper-band value, 2130969534.
        attrSet101 = new int[] {2130969534};
        // Four consecutive values, 2130969190 to 2130969193.
        attrSet102 = new int[] {
            2130969190,
            2130969191,
            2130969192,
            2130969193
        };
        // Four consecutive values, 2130968690 to 2130968693.
        attrSet103 = new int[] {
            2130968690,
            2130968691,
            2130968692,
            2130968693
        };
        // Six consecutive values, 2130969462 to 2130969467. The value just below, 2130969461, is
        // in attrSet176.
        attrSet104 = new int[] {
            2130969462,
            2130969463,
            2130969464,
            2130969465,
            2130969466,
            2130969467
        };
        // One lower-band value, then two consecutive upper-band ones.
        attrSet105 = new int[] {
            16843296,
            2130969811,
            2130969812
        };
        // 21 values: six lower-band, then 15 upper-band. 2130968956 fills the gap in attrSet161.
        // The array ends with 2130969736, 2130969776, 2130969779, 2130969876 and 2130969877, all
        // of which also appear in attrSet110.
        attrSet106 = new int[] {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968697,
            2130968698,
            2130968956,
            2130969057,
            2130969221,
            2130969223,
            2130969224,
            2130969225,
            2130969227,
            2130969228,
            2130969736,
            2130969776,
            2130969779,
            2130969876,
            2130969877
        };
        // Three upper-band values, two of which (2130969773, 2130969815) also appear in
        // attrSet037.
        attrSet107 = new int[] {
            2130968792,
            2130969773,
            2130969815
        };
        // 16843277, then nine upper-band values. Its last three, 2130970109–2130970111, are the
        // largest values held by any array here. 2130970111 is 16,513,536 below Integer.MAX_VALUE,
        // so every literal fits in an int without overflow.
        attrSet108 = new int[] {
            16843277,
            2130968999,
            2130969000,
            2130969001,
            2130969002,
            2130969616,
            2130969713,
            2130970109,
            2130970110,
            2130970111
        };
        // Four consecutive lower-band values, 16843191–16843194, then six upper-band ones.
        attrSet109 = new int[] {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969266,
            2130969278,
            2130969279,
            2130969286,
            2130969287,
            2130969291
        };
        // 13 values: 16843237, then twelve upper-band ones. 2130969863 fills the gap in
        // attrSet013.
        attrSet110 = new int[] {
            16843237,
            2130968771,
            2130968794,
            2130968796,
            2130968797,
            2130968798,
            2130968799,
            2130969736,
            2130969776,
            2130969779,
            2130969863,
            2130969876,
            2130969877
        };
        // Three upper-band values. attrSet114 holds the first and last of them, and attrSet179
        // holds the last one alone.
        attrSet111 = new int[] {
            2130968765,
            2130968786,
            2130970074
        };
        // Five upper-band values.
        attrSet112 = new int[] {
            2130969016,
            2130969018,
            2130969019,
            2130969021,
            2130969333
        };
        // Thirteen consecutive values, 2130969583 to 2130969595.
        attrSet113 = new int[] {
            2130969583,
            2130969584,
            2130969585,
            2130969586,
            2130969587,
            2130969588,
            2130969589,
            2130969590,
            2130969591,
            2130969592,
            2130969593,
            2130969594,
            2130969595
        };
        // Two values, both also in attrSet111, with 2130968786 left out.
        attrSet114 = new int[] {
            2130968765,
            2130970074
        };
        // The pair 2130969776 and 2130969779. Both values also appear in attrSet029, attrSet036,
        // attrSet072, attrSet106, attrSet110, attrSet135, attrSet162 and attrSet185.
        attrSet115 = new int[] {
            2130969776,
            2130969779
        };
        // Three values. attrSet117 shares the last two, 16844159 and 2130969415, and differs only
        // at index 0 (16843958 here, 16842804 there).
        attrSet116 = new int[] {
            16843958,
            16844159,
            2130969415
        };
        attrSet117 = new int[] {
            16842804,
            16844159,
            2130969415
        };
        // Two upper-band values. 2130968850 fills part of the gap in attrSet047.
        attrSet118 = new int[] {
            2130968850,
            2130969294
        };
        // Five upper-band values.
        attrSet119 = new int[] {
            2130969434,
            2130969436,
            2130969606,
            2130969885,
            2130970023
        };
        // Six lower-band values, ending with the run 16843230–16843232.
        attrSet120 = new int[] {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
        };
        // 23 values: 13 lower-band, then ten upper-band. 2130968594, 2130968614 and 2130968616
        // fill gaps in the runs of attrSet020.
        attrSet121 = new int[] {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968594,
            2130968614,
            2130968616,
            2130968633,
            2130968933,
            2130969227,
            2130969228,
            2130969619,
            2130969803,
            2130970044
        };
        // 16842926, the consecutive values 16843052–16843057, then two upper-band values.
        attrSet122 = new int[] {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969689,
            2130969878
        };
        // Six consecutive values, 2130969548 to 2130969553.
        attrSet123 = new int[] {
            2130969548,
            2130969549,
            2130969550,
            2130969551,
            2130969552,
            2130969553
        };
        // Ten upper-band values, including the run 2130969704–2130969706.
        attrSet124 = new int[] {
            2130968636,
            2130968637,
            2130969037,
            2130969576,
            2130969578,
            2130969649,
            2130969704,
            2130969705,
            2130969706,
            2130970060
        };
        // Eight consecutive values, 2130969566 to 2130969573.
        attrSet125 = new int[] {
            2130969566,
            2130969567,
            2130969568,
            2130969569,
            2130969570,
            2130969571,
            2130969572,
            2130969573
        };
        // Two upper-band values.
        attrSet126 = new int[] {
            2130969621,
            2130969624
        };
        // 25 values: nine lower-band, then 16 upper-band, with runs 2130969971–2130969975 and
        // 2130969997–2130970000.
        attrSet127 = new int[] {
            16842901,
            16842902,
            16842903,
            16842904,
            16842927,
            16843087,
            16843108,
            16843692,
            16844085,
            2130968728,
            2130968729,
            2130969755,
            2130969971,
            2130969972,
            2130969973,
            2130969974,
            2130969975,
            2130969990,
            2130969991,
            2130969992,
            2130969993,
            2130969997,
            2130969998,
            2130969999,
            2130970000
        };
        // Six upper-band values.
        attrSet128 = new int[] {
            2130968641,
            2130968978,
            2130969335,
            2130969554,
            2130969577,
            2130969807
        };
        // Two upper-band values.
        attrSet129 = new int[] {
            2130969003,
            2130969336
        };
        // Three consecutive values, 2130969930 to 2130969932.
        attrSet130 = new int[] {
            2130969930,
            2130969931,
            2130969932
        };
        // Seven consecutive values, 2130969597 to 2130969603.
        attrSet131 = new int[] {
            2130969597,
            2130969598,
            2130969599,
            2130969600,
            2130969601,
            2130969602,
            2130969603
        };
        // Three lower-band values, then two upper-band ones.
        attrSet132 = new int[] {
            16843093,
            16843097,
            16843173,
            2130969457,
            2130969776
        };
        // Fourteen upper-band values.
        attrSet133 = new int[] {
            2130968697,
            2130969057,
            2130969264,
            2130969265,
            2130969270,
            2130969271,
            2130969275,
            2130969276,
            2130969277,
            2130969289,
            2130969290,
            2130969291,
            2130969331,
            2130969540
        };
        // Five upper-band values.
        attrSet134 = new int[] {
            2130969198,
            2130969273,
            2130969541,
            2130969632,
            2130969638
        };
        // 35 values: four lower-band, then 31 upper-band, with the run 2130969277–2130969284.
        attrSet135 = new int[] {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968733,
            2130969018,
            2130969019,
            2130969048,
            2130969057,
            2130969198,
            2130969265,
            2130969267,
            2130969269,
            2130969270,
            2130969271,
            2130969272,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969281,
            2130969282,
            2130969283,
            2130969284,
            2130969288,
            2130969291,
            2130969292,
            2130969540,
            2130969776,
            2130969779,
            2130969879,
            2130969880,
            2130969881,
            2130969882,
            2130970045
        };
        // Four consecutive values, 2130969610 to 2130969613.
        attrSet136 = new int[] {
            2130969610,
            2130969611,
            2130969612,
            2130969613
        };
        // Two upper-band values.
        attrSet137 = new int[] {
            2130968847,
            2130969929
        };
        // 19 upper-band values, ending with the runs 2130969845–2130969849 and
        // 2130970046–2130970048.
        attrSet138 = new int[] {
            2130968680,
            2130969033,
            2130969034,
            2130969035,
            2130969413,
            2130969499,
            2130969507,
            2130969582,
            2130969614,
            2130969626,
            2130969750,
            2130969845,
            2130969846,
            2130969847,
            2130969848,
            2130969849,
            2130970046,
            2130970047,
            2130970048
        };
        // Sixteen consecutive values, 2130969659 to 2130969674, so the last index, 15, holds
        // 2130969659 + 15.
        attrSet139 = new int[] {
            2130969659,
            2130969660,
            2130969661,
            2130969662,
            2130969663,
            2130969664,
            2130969665,
            2130969666,
            2130969667,
            2130969668,
            2130969669,
            2130969670,
            2130969671,
            2130969672,
            2130969673,
            2130969674
        };
        // Eleven upper-band values.
        attrSet140 = new int[] {
            2130968677,
            2130968678,
            2130968962,
            2130969023,
            2130969024,
            2130969028,
            2130969029,
            2130969617,
            2130969648,
            2130969650,
            2130970108
        };
        // Sixteen upper-band values, including ten consecutive ones, 2130969296–2130969305.
        // attrSet177 continues that count from 2130969306.
        attrSet141 = new int[] {
            2130969025,
            2130969026,
            2130969027,
            2130969030,
            2130969246,
            2130969296,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969658
        };
        // Two lower-band values, then one upper-band value.
        attrSet142 = new int[] {
            16843126,
            16843465,
            2130969629
        };
        // A single upper-band value, 2130969860.
        attrSet143 = new int[] {2130969860};
        // Five values, and every one of them also appears in attrSet056.
        attrSet144 = new int[] {
            16842972,
            16843551,
            2130969377,
            2130969577,
            2130970086
        };
        // Five consecutive values, 2130969699 to 2130969703.
        attrSet145 = new int[] {
            2130969699,
            2130969700,
            2130969701,
            2130969702,
            2130969703
        };
        // Ten upper-band values. 2130968824 also appears in attrSet040.
        attrSet146 = new int[] {
            2130968824,
            2130968829,
            2130968924,
            2130969248,
            2130969249,
            2130969627,
            2130969628,
            2130969710,
            2130969729,
            2130969928
        };
        // Single value, 2130969490, shared with attrSet048.
        attrSet147 = new int[] {2130969490};
        // Two upper-band values.
        attrSet148 = new int[] {
            2130969545,
            2130970078
        };
        // Two upper-band values.
        attrSet149 = new int[] {
            2130969631,
            2130969637
        };
        // Three lower-band values, then nine upper-band ones.
        attrSet150 = new int[] {
            16842948,
            16842987,
            16842993,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969337,
            2130969728,
            2130969840,
            2130969851
        };
        // Six consecutive values, 2130969730 to 2130969735. The next two, 2130969736 and
        // 2130969737, are in attrSet153, and attrSet152 resumes at 2130969738.
        attrSet151 = new int[] {
            2130969730,
            2130969731,
            2130969732,
            2130969733,
            2130969734,
            2130969735
        };
        // Six consecutive values, 2130969738 to 2130969743. attrSet154 continues with
        // 2130969744–2130969749.
        attrSet152 = new int[] {
            2130969738,
            2130969739,
            2130969740,
            2130969741,
            2130969742,
            2130969743
        };
        // Six upper-band values, including 2130969736 and 2130969737, which lie between attrSet151
        // and attrSet152.
        attrSet153 = new int[] {
            2130969052,
            2130969069,
            2130969736,
            2130969737,
            2130969859,
            2130969877
        };
        // Six consecutive values, 2130969744 to 2130969749.
        attrSet154 = new int[] {
            2130969744,
            2130969745,
            2130969746,
            2130969747,
            2130969748,
            2130969749
        };
        // Three upper-band values. 2130968689 also opens attrSet025.
        attrSet155 = new int[] {
            2130968689,
            2130969254,
            2130969696
        };
        // A single value, 2130969250.
        attrSet156 = new int[] {2130969250};
        // A single value, 2130968718.
        attrSet157 = new int[] {2130968718};
        // Seven consecutive values, 2130969763 to 2130969769.
        attrSet158 = new int[] {
            2130969763,
            2130969764,
            2130969765,
            2130969766,
            2130969767,
            2130969768,
            2130969769
        };
        // 17 values: four lower-band, then 13 upper-band.
        attrSet159 = new int[] {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968863,
            2130968923,
            2130969004,
            2130969194,
            2130969229,
            2130969334,
            2130969707,
            2130969708,
            2130969760,
            2130969761,
            2130969883,
            2130969892,
            2130970087
        };
        // Four upper-band values, three of which are also in attrSet054.
        attrSet160 = new int[] {
            2130968724,
            2130969117,
            2130969652,
            2130969853
        };
        // 2130968951–2130968955 and 2130968957–2130968961. The skipped 2130968956 appears in
        // attrSet106.
        attrSet161 = new int[] {
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130968955,
            2130968957,
            2130968958,
            2130968959,
            2130968960,
            2130968961
        };
        // The seven consecutive values 2130968940–2130968946, then 2130969776, 2130969779,
        // 2130969876 and 2130969877, eleven in all.
        attrSet162 = new int[] {
            2130968940,
            2130968941,
            2130968942,
            2130968943,
            2130968944,
            2130968945,
            2130968946,
            2130969776,
            2130969779,
            2130969876,
            2130969877
        };
        // Twenty consecutive values, 2130969781 to 2130969800, so index i holds 2130969781 + i.
        attrSet163 = new int[] {
            2130969781,
            2130969782,
            2130969783,
            2130969784,
            2130969785,
            2130969786,
            2130969787,
            2130969788,
            2130969789,
            2130969790,
            2130969791,
            2130969792,
            2130969793,
            2130969794,
            2130969795,
            2130969796,
            2130969797,
            2130969798,
            2130969799,
            2130969800
        };
        // A single value, 2130969723.
        attrSet164 = new int[] {2130969723};
        // Three upper-band values.
        attrSet165 = new int[] {
            2130968762,
            2130968913,
            2130969756
        };
        // 22 values: five lower-band, then 17 upper-band, including runs 2130970005–2130970009 and
        // 2130970050–2130970052.
        attrSet166 = new int[] {
            16842766,
            16842788,
            16843078,
            16843486,
            16843487,
            2130969196,
            2130969197,
            2130969329,
            2130969330,
            2130970005,
            2130970006,
            2130970007,
            2130970008,
            2130970009,
            2130970013,
            2130970014,
            2130970015,
            2130970019,
            2130970050,
            2130970051,
            2130970052,
            2130970054
        };
        // Nineteen consecutive values, 2130969817 to 2130969835.
        attrSet167 = new int[] {
            2130969817,
            2130969818,
            2130969819,
            2130969820,
            2130969821,
            2130969822,
            2130969823,
            2130969824,
            2130969825,
            2130969826,
            2130969827,
            2130969828,
            2130969829,
            2130969830,
            2130969831,
            2130969832,
            2130969833,
            2130969834,
            2130969835
        };
        // Three consecutive values, 2130969837 to 2130969839.
        attrSet168 = new int[] {
            2130969837,
            2130969838,
            2130969839
        };
        // 16843039, then seven upper-band values. 2130968615 fills a gap in attrSet020.
        attrSet169 = new int[] {
            16843039,
            2130968615,
            2130968638,
            2130968694,
            2130968697,
            2130968698,
            2130969057,
            2130969500
        };
        // Two consecutive values, 2130968579 and 2130968580.
        attrSet170 = new int[] {
            2130968579,
            2130968580
        };
        // Four lower-band values, then 2130969683, which also appears in attrSet001 and
        // attrSet188.
        attrSet171 = new int[] {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969683
        };
        // Two values. 2130968931 also opens attrSet192.
        attrSet172 = new int[] {
            16842960,
            2130968931
        };
        // Same six values in the same order as attrSet009, but held in a separate array object.
        attrSet173 = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
        };
        // Single value, 16843161, shared with attrSet010 and attrSet011.
        attrSet174 = new int[] {16843161};
        // A single value, 2130969005.
        attrSet175 = new int[] {2130969005};
        // Four upper-band values. 2130969461 sits just below the run in attrSet104.
        attrSet176 = new int[] {
            2130969013,
            2130969255,
            2130969461,
            2130969895
        };
        // Twenty-two consecutive values, 2130969306 to 2130969327, picking up where attrSet141's
        // run ends at 2130969305.
        attrSet177 = new int[] {
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314,
            2130969315,
            2130969316,
            2130969317,
            2130969318,
            2130969319,
            2130969320,
            2130969321,
            2130969322,
            2130969323,
            2130969324,
            2130969325,
            2130969326,
            2130969327
        };
        // Three lower-band values, then eleven upper-band ones.
        attrSet178 = new int[] {
            16843044,
            16843045,
            16843074,
            2130969808,
            2130969844,
            2130969896,
            2130969897,
            2130969899,
            2130970010,
            2130970011,
            2130970012,
            2130970049,
            2130970056,
            2130970057
        };
        // Single value, 2130970074, also the last entry of attrSet111 and attrSet114.
        attrSet179 = new int[] {2130970074};
        // Three lower-band values, including 16842994, shared with attrSet008 and attrSet196.
        attrSet180 = new int[] {
            16842754,
            16842994,
            16843087
        };
        // 26 values: 2130969900–2130969921, then 2130969923 and 2130969925–2130969927. 2130969922
        // and 2130969924 are skipped.
        attrSet181 = new int[] {
            2130969900,
            2130969901,
            2130969902,
            2130969903,
            2130969904,
            2130969905,
            2130969906,
            2130969907,
            2130969908,
            2130969909,
            2130969910,
            2130969911,
            2130969912,
            2130969913,
            2130969914,
            2130969915,
            2130969916,
            2130969917,
            2130969918,
            2130969919,
            2130969920,
            2130969921,
            2130969923,
            2130969925,
            2130969926,
            2130969927
        };
        // 16 values: twelve lower-band, then four upper-band. Its last four, 2130969160,
        // 2130969169, 2130969933 and 2130969988, also end attrSet019.
        attrSet182 = new int[] {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969160,
            2130969169,
            2130969933,
            2130969988
        };
        // Nine lower-band values, then five upper-band ones.
        attrSet183 = new int[] {
            16842901,
            16842902,
            16842903,
            16843087,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            2130968728,
            2130968729,
            2130969979,
            2130969990,
            2130969991
        };
        // A single value, 2130969983.
        attrSet184 = new int[] {2130969983};
        // 67 values: seven lower-band, then 60 upper-band, with runs such as 2130968740–2130968750
        // (eleven values) and 2130969073–2130969079.
        attrSet185 = new int[] {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968740,
            2130968741,
            2130968742,
            2130968743,
            2130968744,
            2130968745,
            2130968746,
            2130968747,
            2130968748,
            2130968749,
            2130968750,
            2130968963,
            2130968964,
            2130968965,
            2130968966,
            2130968967,
            2130968968,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969067,
            2130969068,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969086,
            2130969200,
            2130969201,
            2130969202,
            2130969203,
            2130969209,
            2130969211,
            2130969213,
            2130969214,
            2130969643,
            2130969644,
            2130969645,
            2130969646,
            2130969647,
            2130969676,
            2130969677,
            2130969678,
            2130969686,
            2130969687,
            2130969688,
            2130969776,
            2130969779,
            2130969854,
            2130969855,
            2130969856,
            2130969857,
            2130969858,
            2130969889,
            2130969890,
            2130969891
        };
        // Single value, 2130969221, also present in attrSet001 and attrSet106.
        attrSet186 = new int[] {2130969221};
        // 16842804, then two consecutive upper-band values.
        attrSet187 = new int[] {
            16842804,
            2130969070,
            2130969071
        };
        // 30 values: two lower-band, then 28 upper-band, including the run 2130970026–2130970031.
        attrSet188 = new int[] {
            16842927,
            16843072,
            2130968759,
            2130968871,
            2130968872,
            2130968934,
            2130968935,
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130969433,
            2130969435,
            2130969501,
            2130969540,
            2130969604,
            2130969605,
            2130969683,
            2130969884,
            2130969886,
            2130969887,
            2130970022,
            2130970026,
            2130970027,
            2130970028,
            2130970029,
            2130970030,
            2130970031,
            2130970033,
            2130970034
        };
        // Seven lower-band values, then 2130968697, so the only upper-band entry sits at the last
        // index, 7.
        attrSet189 = new int[] {
            16842804,
            16842904,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968697
        };
        // Twelve values, and every one of them also appears in attrSet085.
        attrSet190 = new int[] {
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130970058
        };
        // 16842960, then ten upper-band values.
        attrSet191 = new int[] {
            16842960,
            2130968687,
            2130968927,
            2130968928,
            2130969052,
            2130969336,
            2130969574,
            2130969649,
            2130969852,
            2130970059,
            2130970061
        };
        // Five values: 2130968931, shared with attrSet172, then the run 2130969724–2130969727.
        attrSet192 = new int[] {
            2130968931,
            2130969724,
            2130969725,
            2130969726,
            2130969727
        };
        // Two lower-band values, then three upper-band ones. 16842752 is the smallest value in any
        // array here.
        attrSet193 = new int[] {
            16842752,
            16842970,
            2130969633,
            2130969636,
            2130970001
        };
        // 16842964, then 2130968697 and 2130968698. The same pair also appears in attrSet072,
        // attrSet106 and attrSet169.
        attrSet194 = new int[] {
            16842964,
            2130968697,
            2130968698
        };
        // Single value, 16842948, also the first entry of attrSet056, attrSet057, attrSet060,
        // attrSet061 and attrSet093.
        attrSet195 = new int[] {16842948};
        // Three lower-band values, with 16842994 and 16842995 consecutive.
        attrSet196 = new int[] {
            16842960,
            16842994,
            16842995
        };
        // 16842960, then fourteen upper-band values. 2130968576 and 2130968577 are the smallest
        // upper-band values in any array here.
        attrSet197 = new int[] {
            16842960,
            2130968576,
            2130968577,
            2130968846,
            2130969052,
            2130969230,
            2130969231,
            2130969574,
            2130969579,
            2130969625,
            2130969649,
            2130969775,
            2130970059,
            2130970072,
            2130970082
        };
        // Three consecutive values, 2130970095 to 2130970097.
        attrSet198 = new int[] {
            2130970095,
            2130970096,
            2130970097
        };
        // The last assignment in the static block: the single value 2130968926, shared with
        // attrSet057. When this line completes, all 199 fields are set.
        attrSet199 = new int[] {2130968926};
    }
}
