/*
 * Holds a flat table of int constants, with no methods and no state beyond those values. Each
 * constant's name is its own value written in hexadecimal after the ID_ prefix, so ID_7F090112
 * holds 0x7F090112. Callers read the fields directly, and no call order is involved.
 */
package com.elnorex.tourismus;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so Java still supplies a
 * public no-argument one, but an instance carries no data.
 */
public final class ResourceIds {
    /**
     * Worked check of the naming rule: 0x7F000000 (2130706432) plus 0x090112 (590098) gives
     * 2131296530. If a value is changed, its name must change with it, or the two no longer agree.
     */
    public static final int ID_7F090112 = 2131296530;
    /**
     * Entries are not listed in numeric order. This one, 0x7F0901F2, sits between 0x7F090112 and
     * 0x7F0902B9, so find a value by its name rather than by its position in the list.
     */
    public static final int ID_7F0901F2 = 2131296754;
    public static final int ID_7F0902B9 = 2131296953;
    /**
     * The values are not contiguous either: nothing is declared for 0x7F090113 or 0x7F090114, so
     * code must not get one ID by adding an offset to another.
     */
    public static final int ID_7F090115 = 2131296533;
    public static final int ID_7F0901F3 = 2131296755;
    public static final int ID_7F0902BA = 2131296954;
    public static final int ID_7F09011D = 2131296541;
    public static final int ID_7F0901F5 = 2131296757;
    public static final int ID_7F0902BB = 2131296955;
    public static final int ID_7F09011E = 2131296542;
    public static final int ID_7F0901F6 = 2131296758;
    public static final int ID_7F0902BC = 2131296956;
    public static final int ID_7F09011F = 2131296543;
    public static final int ID_7F0901F7 = 2131296759;
    public static final int ID_7F0902BD = 2131296957;
    public static final int ID_7F090120 = 2131296544;
    public static final int ID_7F0901F8 = 2131296760;
    public static final int ID_7F0902BF = 2131296959;
    public static final int ID_7F090121 = 2131296545;
    public static final int ID_7F0901F9 = 2131296761;
    public static final int ID_7F0902C0 = 2131296960;
    public static final int ID_7F090122 = 2131296546;
    public static final int ID_7F0901FA = 2131296762;
    public static final int ID_7F0902C1 = 2131296961;
    public static final int ID_7F090123 = 2131296547;
    public static final int ID_7F0901FB = 2131296763;
    public static final int ID_7F0902C2 = 2131296962;
    public static final int ID_7F090124 = 2131296548;
    public static final int ID_7F0901FC = 2131296764;
    public static final int ID_7F0902C3 = 2131296963;
    public static final int ID_7F09012F = 2131296559;
    public static final int ID_7F0901FD = 2131296765;
    public static final int ID_7F0902C5 = 2131296965;
    public static final int ID_7F090131 = 2131296561;
    public static final int ID_7F090206 = 2131296774;
    public static final int ID_7F0902CE = 2131296974;
    public static final int ID_7F090152 = 2131296594;
    public static final int ID_7F090207 = 2131296775;
    public static final int ID_7F0902CF = 2131296975;
    public static final int ID_7F090153 = 2131296595;
    public static final int ID_7F090208 = 2131296776;
    public static final int ID_7F0902D0 = 2131296976;
    public static final int ID_7F090154 = 2131296596;
    public static final int ID_7F090209 = 2131296777;
    public static final int ID_7F0902D1 = 2131296977;
    public static final int ID_7F090155 = 2131296597;
    public static final int ID_7F09020A = 2131296778;
    public static final int ID_7F0902D2 = 2131296978;
    public static final int ID_7F090156 = 2131296598;
    public static final int ID_7F09020B = 2131296779;
    public static final int ID_7F0902D4 = 2131296980;
    public static final int ID_7F090157 = 2131296599;
    public static final int ID_7F09020E = 2131296782;
    public static final int ID_7F0902D7 = 2131296983;
    public static final int ID_7F090158 = 2131296600;
    public static final int ID_7F09020F = 2131296783;
    public static final int ID_7F0902D8 = 2131296984;
    public static final int ID_7F09017C = 2131296636;
    public static final int ID_7F090210 = 2131296784;
    /**
     * 0x7F0902D9, which is 2131296985, is the largest value here. It is still below
     * Integer.MAX_VALUE (2147483647), so every constant is a positive int.
     */
    public static final int ID_7F0902D9 = 2131296985;
    public static final int ID_7F09017E = 2131296638;
    public static final int ID_7F090212 = 2131296786;
    public static final int ID_7F09017F = 2131296639;
    public static final int ID_7F090214 = 2131296788;
    public static final int ID_7F090180 = 2131296640;
    public static final int ID_7F090215 = 2131296789;
    public static final int ID_7F090182 = 2131296642;
    public static final int ID_7F090216 = 2131296790;
    public static final int ID_7F090183 = 2131296643;
    public static final int ID_7F090217 = 2131296791;
    public static final int ID_7F090189 = 2131296649;
    public static final int ID_7F090218 = 2131296792;
    /**
     * 0x7F090050, which is 2131296336, is the smallest value here. So every constant lies between
     * 2131296336 and 2131296985 and begins with the hex digits 7F09.
     */
    public static final int ID_7F090050 = 2131296336;
    public static final int ID_7F09018A = 2131296650;
    public static final int ID_7F09021A = 2131296794;
    public static final int ID_7F090051 = 2131296337;
    public static final int ID_7F0901AD = 2131296685;
    public static final int ID_7F09021B = 2131296795;
    public static final int ID_7F09005F = 2131296351;
    public static final int ID_7F0901B1 = 2131296689;
    public static final int ID_7F09021C = 2131296796;
    public static final int ID_7F090060 = 2131296352;
    public static final int ID_7F0901B2 = 2131296690;
    public static final int ID_7F09021D = 2131296797;
    public static final int ID_7F090061 = 2131296353;
    public static final int ID_7F0901B4 = 2131296692;
    public static final int ID_7F09021E = 2131296798;
    public static final int ID_7F090062 = 2131296354;
    public static final int ID_7F0901B7 = 2131296695;
    public static final int ID_7F09021F = 2131296799;
    public static final int ID_7F090063 = 2131296355;
    public static final int ID_7F0901B9 = 2131296697;
    public static final int ID_7F090220 = 2131296800;
    public static final int ID_7F09009C = 2131296412;
    public static final int ID_7F0901D9 = 2131296729;
    public static final int ID_7F090221 = 2131296801;
    /**
     * Each field is a static final int set from a literal, so Java treats it as a constant
     * variable and it can serve as a case label in a switch over an int. Two labels with the same
     * value would not compile, but no two constants here share a value, since each value matches
     * its distinct name.
     */
    public static final int ID_7F0900C4 = 2131296452;
    public static final int ID_7F0901DA = 2131296730;
    public static final int ID_7F090222 = 2131296802;
    public static final int ID_7F0900C5 = 2131296453;
    public static final int ID_7F0901DB = 2131296731;
    public static final int ID_7F090257 = 2131296855;
    public static final int ID_7F0900E9 = 2131296489;
    public static final int ID_7F0901DD = 2131296733;
    /**
     * A quick way to check any entry is to take 2131296256 (0x7F090000) plus the last three hex
     * digits of the name. Here 0x295 is 661, and 2131296256 + 661 = 2131296917.
     */
    public static final int ID_7F090295 = 2131296917;
    public static final int ID_7F0900EA = 2131296490;
    public static final int ID_7F0901DE = 2131296734;
    public static final int ID_7F090296 = 2131296918;
    public static final int ID_7F0900EB = 2131296491;
    public static final int ID_7F0901E2 = 2131296738;
    public static final int ID_7F090297 = 2131296919;
    public static final int ID_7F0900EC = 2131296492;
    public static final int ID_7F0901E3 = 2131296739;
    public static final int ID_7F090298 = 2131296920;
    public static final int ID_7F0900ED = 2131296493;
    public static final int ID_7F0901E4 = 2131296740;
    public static final int ID_7F090299 = 2131296921;
    public static final int ID_7F0900EE = 2131296494;
    public static final int ID_7F0901E5 = 2131296741;
    public static final int ID_7F09029A = 2131296922;
    public static final int ID_7F0900EF = 2131296495;
    public static final int ID_7F0901E6 = 2131296742;
    public static final int ID_7F09029B = 2131296923;
    public static final int ID_7F0900F1 = 2131296497;
    public static final int ID_7F0901E7 = 2131296743;
    public static final int ID_7F09029C = 2131296924;
    public static final int ID_7F0900F3 = 2131296499;
    public static final int ID_7F0901E9 = 2131296745;
    public static final int ID_7F09029D = 2131296925;
    public static final int ID_7F0900F4 = 2131296500;
    public static final int ID_7F0901EA = 2131296746;
    public static final int ID_7F09029E = 2131296926;
    public static final int ID_7F0900F5 = 2131296501;
    public static final int ID_7F0901EC = 2131296748;
    public static final int ID_7F09029F = 2131296927;
    public static final int ID_7F0900F6 = 2131296502;
    public static final int ID_7F0901ED = 2131296749;
    public static final int ID_7F0902A0 = 2131296928;
    /**
     * Zeros inside the hex part still count. ID_7F090102 is 0x102, which is 258, above 2131296256,
     * giving 2131296514, not 0x12.
     */
    public static final int ID_7F090102 = 2131296514;
    public static final int ID_7F0901EE = 2131296750;
    public static final int ID_7F0902A1 = 2131296929;
    public static final int ID_7F09010F = 2131296527;
    public static final int ID_7F0901EF = 2131296751;
    public static final int ID_7F0902A2 = 2131296930;
    public static final int ID_7F090110 = 2131296528;
    public static final int ID_7F0901F0 = 2131296752;
    public static final int ID_7F0902B6 = 2131296950;
    public static final int ID_7F090111 = 2131296529;
    public static final int ID_7F0901F1 = 2131296753;
    /**
     * Java copies the number of each constant variable into every class that reads it when that
     * class is compiled. Editing a value therefore reaches a reader only after that reader is
     * recompiled too.
     */
    public static final int ID_7F0902B7 = 2131296951;
}
