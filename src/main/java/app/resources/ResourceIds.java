/*
 * Publishes a fixed table of integer constants for the rest of the program: 240 scalar int fields
 * holding small values from 0 to 62, and 128 int arrays whose entries are large positive numbers.
 * Every field is public, static and final, and each gets its value exactly once in the single
 * static initializer at the end, which the JVM runs the first time any field of the class is read.
 * The class declares no methods and no link between a scalar and an array, so any relation between
 * them exists only in the code that reads these values.
 */
package app.resources;

/**
 * Declared final and with no constructor of its own, so the compiler supplies a public no-argument
 * one; an instance would hold nothing, as every member is static. Initialization is
 * all-or-nothing: reading even one small scalar runs the whole static block first, allocating and
 * filling all 128 arrays before the read completes. If that block ever threw, the first access
 * would fail with ExceptionInInitializerError and every later access with NoClassDefFoundError.
 */
public final class ResourceIds {
    /**
     * Each scalar is a blank final, assigned in the static block rather than in its declaration,
     * so under Java's rules it is not a constant variable. Readers therefore fetch the value from
     * this class at run time instead of having the number copied into their own compiled code, so
     * a changed value reaches them without recompiling them. The same rule means none of these
     * fields can serve as a switch case label or an annotation element value, both of which need
     * constant expressions.
     */
    public static final int RES_A;
    public static final int RES_A0;
    public static final int RES_A1;
    public static final int RES_A2;
    public static final int RES_A4;
    public static final int RES_A5;
    public static final int RES_B;
    public static final int RES_B0;
    public static final int RES_B2;
    public static final int RES_B4;
    public static final int RES_B5;
    public static final int RES_C;
    public static final int RES_C0;
    public static final int RES_C2;
    public static final int RES_C3;
    public static final int RES_C4;
    public static final int RES_C5;
    public static final int RES_D;
    public static final int RES_D0;
    public static final int RES_D2;
    public static final int RES_D4;
    public static final int RES_D5;
    public static final int RES_E;
    public static final int RES_E0;
    public static final int RES_E1;
    public static final int RES_E2;
    public static final int RES_E4;
    public static final int RES_E5;
    public static final int RES_F;
    public static final int RES_F0;
    public static final int RES_F1;
    public static final int RES_F2;
    public static final int RES_F5;
    public static final int RES_G;
    public static final int RES_G0;
    public static final int RES_G1;
    public static final int RES_G4;
    public static final int RES_G5;
    public static final int RES_H;
    public static final int RES_H0;
    public static final int RES_H2;
    public static final int RES_H5;
    public static final int RES_I;
    public static final int RES_I0;
    public static final int RES_I2;
    public static final int RES_I3;
    public static final int RES_I4;
    public static final int RES_I5;
    public static final int RES_J;
    public static final int RES_J0;
    public static final int RES_J2;
    public static final int RES_J4;
    public static final int RES_J5;
    public static final int RES_K0;
    public static final int RES_K2;
    public static final int RES_K4;
    public static final int RES_K5;
    public static final int RES_L;
    public static final int RES_L0;
    public static final int RES_L2;
    public static final int RES_L3;
    public static final int RES_L4;
    public static final int RES_L5;
    public static final int RES_M;
    public static final int RES_M0;
    public static final int RES_M2;
    public static final int RES_M3;
    public static final int RES_M4;
    public static final int RES_M5;
    public static final int RES_N;
    public static final int RES_N0;
    public static final int RES_N2;
    public static final int RES_N3;
    public static final int RES_N4;
    public static final int RES_N5;
    public static final int RES_O;
    public static final int RES_O0;
    public static final int RES_O2;
    public static final int RES_O3;
    public static final int RES_O4;
    public static final int RES_O5;
    public static final int RES_P;
    public static final int RES_P2;
    public static final int RES_P3;
    public static final int RES_P4;
    public static final int RES_P5;
    public static final int RES_Q;
    public static final int RES_Q0;
    public static final int RES_Q2;
    public static final int RES_Q3;
    public static final int RES_Q4;
    public static final int RES_Q5;
    public static final int RES_R;
    public static final int RES_R0;
    public static final int RES_R3;
    public static final int RES_R4;
    public static final int RES_S;
    public static final int RES_S0;
    public static final int RES_S3;
    public static final int RES_S4;
    public static final int RES_S5;
    public static final int RES_T;
    public static final int RES_T0;
    public static final int RES_T2;
    public static final int RES_T3;
    public static final int RES_T4;
    public static final int RES_T5;
    public static final int RES_U;
    public static final int RES_U0;
    public static final int RES_U2;
    public static final int RES_U3;
    public static final int RES_U4;
    public static final int RES_U5;
    public static final int RES_V;
    public static final int RES_V0;
    public static final int RES_V4;
    public static final int RES_W;
    public static final int RES_W0;
    public static final int RES_W2;
    public static final int RES_W4;
    public static final int RES_X2;
    public static final int RES_X4;
    public static final int RES_Y1;
    public static final int RES_Y4;
    public static final int RES_Z0;
    public static final int RES_Z2;
    public static final int RES_Z3;
    public static final int RES_Z4;
    /**
     * Fields ending in 0 run without gaps from RES_a0 at 0 through RES_z0 at 0x19 (25), and the
     * uppercase ones carry on, RES_A0 at 0x1a (26) through RES_L0 at 0x25 (37). After that RES_M0
     * is 0x27, RES_N0 0x28 and RES_O0 0x29; RES_Q0 to RES_W0 start again at 0 and reach 6, and
     * RES_Z0 is also 0.
     */
    public static final int RES_a0;
    public static final int RES_a1;
    public static final int RES_a2;
    public static final int RES_a3;
    public static final int RES_a4;
    public static final int RES_a5;
    public static final int RES_b0;
    public static final int RES_b2;
    public static final int RES_b4;
    public static final int RES_b5;
    public static final int RES_c0;
    public static final int RES_c1;
    public static final int RES_c2;
    public static final int RES_c3;
    public static final int RES_c4;
    public static final int RES_c5;
    public static final int RES_d0;
    public static final int RES_d1;
    public static final int RES_d2;
    public static final int RES_d3;
    public static final int RES_d4;
    public static final int RES_d5;
    public static final int RES_e0;
    public static final int RES_e1;
    public static final int RES_e2;
    public static final int RES_e3;
    public static final int RES_e4;
    public static final int RES_e5;
    public static final int RES_f0;
    public static final int RES_f2;
    public static final int RES_f4;
    public static final int RES_f5;
    public static final int RES_g0;
    public static final int RES_g2;
    public static final int RES_g3;
    public static final int RES_g4;
    public static final int RES_g5;
    public static final int RES_h0;
    public static final int RES_h2;
    public static final int RES_h3;
    public static final int RES_h5;
    public static final int RES_i0;
    public static final int RES_i2;
    public static final int RES_i3;
    public static final int RES_i5;
    public static final int RES_j0;
    public static final int RES_j2;
    public static final int RES_j5;
    public static final int RES_k0;
    public static final int RES_k2;
    public static final int RES_k5;
    public static final int RES_l0;
    public static final int RES_l2;
    public static final int RES_l3;
    public static final int RES_l5;
    public static final int RES_m0;
    public static final int RES_m2;
    public static final int RES_m5;
    /**
     * Only four lowercase names have no digit: RES_n and RES_y are 0 while RES_o and RES_z are 1,
     * so n/o and y/z each form a two-value run from zero, the same pattern the uppercase run RES_L
     * to RES_W shows at greater length.
     */
    public static final int RES_n;
    public static final int RES_n0;
    public static final int RES_n2;
    public static final int RES_n5;
    public static final int RES_o;
    public static final int RES_o0;
    public static final int RES_o2;
    public static final int RES_o4;
    public static final int RES_o5;
    public static final int RES_p0;
    public static final int RES_p2;
    public static final int RES_p5;
    public static final int RES_q0;
    public static final int RES_q2;
    public static final int RES_q5;
    public static final int RES_r0;
    public static final int RES_r2;
    public static final int RES_r5;
    public static final int RES_s0;
    public static final int RES_s2;
    public static final int RES_s4;
    public static final int RES_s5;
    public static final int RES_t0;
    public static final int RES_t1;
    public static final int RES_t4;
    public static final int RES_t5;
    public static final int RES_u0;
    public static final int RES_u1;
    public static final int RES_u2;
    public static final int RES_u4;
    public static final int RES_u5;
    public static final int RES_v0;
    public static final int RES_v2;
    public static final int RES_v4;
    public static final int RES_v5;
    public static final int RES_w0;
    public static final int RES_w2;
    public static final int RES_w4;
    public static final int RES_w5;
    public static final int RES_x0;
    public static final int RES_x1;
    public static final int RES_x4;
    public static final int RES_x5;
    public static final int RES_y;
    public static final int RES_y0;
    public static final int RES_y2;
    public static final int RES_y4;
    public static final int RES_y5;
    public static final int RES_z;
    public static final int RES_z0;
    public static final int RES_z1;
    public static final int RES_z2;
    public static final int RES_z4;
    public static final int RES_z5;
    /**
     * Each array field is final only as a reference: it always points at the same array object,
     * but the elements of that object can be overwritten through the field. Every reader shares
     * the one instance created in the static block, so a write made by any caller is seen by all
     * others while the class stays loaded; a caller that wants a modified list has to copy it
     * first, for example with clone() or Arrays.copyOf.
     */
    public static final int[] RES_ARRAY_a;
    public static final int[] RES_ARRAY_b;
    public static final int[] RES_ARRAY_c;
    public static final int[] RES_ARRAY_d;
    public static final int[] RES_ARRAY_e;
    public static final int[] RES_ARRAY_f;
    public static final int[] RES_ARRAY_g;
    public static final int[] RES_ARRAY_h;
    public static final int[] RES_ARRAY_i;
    public static final int[] RES_ARRAY_j;
    public static final int[] RES_ARRAY_k;
    public static final int[] RES_ARRAY_l;
    public static final int[] RES_ARRAY_m;
    public static final int[] RES_ARRAY_p;
    public static final int[] RES_ARRAY_q;
    public static final int[] RES_ARRAY_r;
    public static final int[] RES_ARRAY_s;
    public static final int[] RES_ARRAY_t;
    public static final int[] RES_ARRAY_u;
    public static final int[] RES_ARRAY_v;
    public static final int[] RES_ARRAY_w;
    public static final int[] RES_ARRAY_x;
    public static final int[] RES_ARRAY_K;
    public static final int[] RES_ARRAY_X;
    public static final int[] RES_ARRAY_Y;
    public static final int[] RES_ARRAY_Z;
    public static final int[] RES_ARRAY_P0;
    public static final int[] RES_ARRAY_X0;
    public static final int[] RES_ARRAY_Y0;
    public static final int[] RES_ARRAY_b1;
    public static final int[] RES_ARRAY_f1;
    public static final int[] RES_ARRAY_g1;
    public static final int[] RES_ARRAY_h1;
    public static final int[] RES_ARRAY_i1;
    public static final int[] RES_ARRAY_j1;
    public static final int[] RES_ARRAY_k1;
    public static final int[] RES_ARRAY_l1;
    public static final int[] RES_ARRAY_m1;
    public static final int[] RES_ARRAY_n1;
    public static final int[] RES_ARRAY_o1;
    public static final int[] RES_ARRAY_p1;
    public static final int[] RES_ARRAY_q1;
    public static final int[] RES_ARRAY_r1;
    public static final int[] RES_ARRAY_s1;
    public static final int[] RES_ARRAY_v1;
    public static final int[] RES_ARRAY_w1;
    public static final int[] RES_ARRAY_y1;
    public static final int[] RES_ARRAY_B1;
    public static final int[] RES_ARRAY_C1;
    public static final int[] RES_ARRAY_D1;
    public static final int[] RES_ARRAY_H1;
    public static final int[] RES_ARRAY_I1;
    public static final int[] RES_ARRAY_J1;
    public static final int[] RES_ARRAY_K1;
    public static final int[] RES_ARRAY_L1;
    public static final int[] RES_ARRAY_M1;
    public static final int[] RES_ARRAY_N1;
    public static final int[] RES_ARRAY_O1;
    public static final int[] RES_ARRAY_P1;
    public static final int[] RES_ARRAY_Q1;
    public static final int[] RES_ARRAY_R1;
    public static final int[] RES_ARRAY_S1;
    public static final int[] RES_ARRAY_T1;
    public static final int[] RES_ARRAY_U1;
    public static final int[] RES_ARRAY_V1;
    public static final int[] RES_ARRAY_W1;
    public static final int[] RES_ARRAY_X1;
    public static final int[] RES_ARRAY_Z1;
    public static final int[] RES_ARRAY_t2;
    public static final int[] RES_ARRAY_x2;
    public static final int[] RES_ARRAY_G2;
    public static final int[] RES_ARRAY_R2;
    public static final int[] RES_ARRAY_S2;
    public static final int[] RES_ARRAY_V2;
    public static final int[] RES_ARRAY_Y2;
    public static final int[] RES_ARRAY_b3;
    public static final int[] RES_ARRAY_f3;
    public static final int[] RES_ARRAY_j3;
    public static final int[] RES_ARRAY_k3;
    public static final int[] RES_ARRAY_m3;
    public static final int[] RES_ARRAY_n3;
    public static final int[] RES_ARRAY_o3;
    public static final int[] RES_ARRAY_p3;
    public static final int[] RES_ARRAY_q3;
    public static final int[] RES_ARRAY_r3;
    public static final int[] RES_ARRAY_s3;
    public static final int[] RES_ARRAY_t3;
    public static final int[] RES_ARRAY_u3;
    public static final int[] RES_ARRAY_v3;
    public static final int[] RES_ARRAY_w3;
    public static final int[] RES_ARRAY_x3;
    public static final int[] RES_ARRAY_y3;
    public static final int[] RES_ARRAY_z3;
    public static final int[] RES_ARRAY_A3;
    public static final int[] RES_ARRAY_B3;
    public static final int[] RES_ARRAY_D3;
    public static final int[] RES_ARRAY_E3;
    public static final int[] RES_ARRAY_F3;
    public static final int[] RES_ARRAY_G3;
    public static final int[] RES_ARRAY_H3;
    public static final int[] RES_ARRAY_J3;
    public static final int[] RES_ARRAY_K3;
    public static final int[] RES_ARRAY_V3;
    public static final int[] RES_ARRAY_W3;
    public static final int[] RES_ARRAY_X3;
    public static final int[] RES_ARRAY_Y3;
    public static final int[] RES_ARRAY_h4;
    public static final int[] RES_ARRAY_i4;
    public static final int[] RES_ARRAY_j4;
    public static final int[] RES_ARRAY_k4;
    public static final int[] RES_ARRAY_l4;
    public static final int[] RES_ARRAY_m4;
    public static final int[] RES_ARRAY_n4;
    public static final int[] RES_ARRAY_p4;
    public static final int[] RES_ARRAY_q4;
    public static final int[] RES_ARRAY_r4;
    public static final int[] RES_ARRAY_F4;
    public static final int[] RES_ARRAY_H4;
    public static final int[] RES_ARRAY_R5;
    public static final int[] RES_ARRAY_V5;
    public static final int[] RES_ARRAY_W5;
    public static final int[] RES_ARRAY_X5;
    public static final int[] RES_ARRAY_Y5;
    public static final int[] RES_ARRAY_Z5;
    public static final int[] RES_ARRAY_a6;
    public static final int[] RES_ARRAY_b6;
    public static final int[] RES_ARRAY_c6;
    public static final int[] RES_ARRAY_d6;

    static {
        // The block runs once, top to bottom, when the class is initialized. Java requires each
        // blank final above to be assigned here exactly once, so adding a field means adding its
        // assignment in this block or the class no longer compiles, and a second assignment to the
        // same field is a compile error too. Every scalar literal is written as eight hex digits,
        // e.g. 0x0000002c is 44; the leading zeros have no effect on the value.
        RES_A = 0x00000002;
        RES_A0 = 0x0000001a;
        // Fields ending in 1 are sparse and count from small bases: RES_A1 is 1; RES_E1, RES_F1
        // and RES_G1 give 0, 1, 2; the lowercase c1, d1, e1 repeat 0, 1, 2, and t1, u1 give 0, 1.
        // RES_Y1, RES_x1 and RES_z1 are each 0 on their own, and RES_a1 is 1.
        RES_A1 = 0x00000001;
        // Fields ending in 2 form several runs: RES_A2 is 3 and RES_B2 4, then RES_C2 6 through
        // RES_F2 9; RES_H2 starts again at 0 and rises by one per letter to RES_Q2 at 9; RES_a2 0
        // to RES_q2 0x10 (16) likewise, followed by RES_r2 0x13 and RES_s2 0x14. Short runs from
        // zero cover T2/U2, W2/X2 and u2/v2/w2; RES_Z2 is 0, while RES_y2 and RES_z2 are 1 and 2.
        RES_A2 = 0x00000003;
        // Fields ending in 4: RES_A4 to RES_C4 hold 8, 9 and 0xa, RES_D4 0xc and RES_E4 0xe;
        // RES_G4 and RES_I4 are 0; RES_J4 then starts at 1 and rises one per letter to RES_Z4 at
        // 0x11 (17). Lowercase a4 to g4 hold 1 to 7, RES_o4 and RES_s4 are 0, and t4 to z4 again
        // hold 1 to 7, so RES_a4 and RES_t4 share 1, as do RES_g4 and RES_z4 at 7.
        RES_A4 = 0x00000008;
        // Fields ending in 5: RES_a5 is 0x12 (18) and each following lowercase letter adds one up
        // to RES_z5 at 0x2b (43); RES_A5 continues at 0x2c (44) through RES_I5 at 0x34 (52).
        // RES_J5 is 0x37 (55), and RES_K5 to RES_Q5 continue by one to 0x3e (62), the largest
        // value among the scalars. RES_S5, RES_T5 and RES_U5 start again at 0, 1 and 2.
        RES_A5 = 0x0000002c;
        // The uppercase fields without a digit make two runs of one step per letter: RES_A is 2 up
        // to RES_J at 0xb (11), with no RES_K; RES_L starts again at 0 and RES_W ends at 0xb as
        // well. So RES_B and RES_O both carry 3, and RES_J and RES_W both carry 11.
        RES_B = 0x00000003;
        RES_B0 = 0x0000001b;
        RES_B2 = 0x00000004;
        RES_B4 = 0x00000009;
        RES_B5 = 0x0000002d;
        RES_C = 0x00000004;
        RES_C0 = 0x0000001c;
        RES_C2 = 0x00000006;
        // Fields ending in 3 count from zero in several runs: RES_C3, RES_I3 and RES_L3 are 0, and
        // RES_M3 continues at 1 up to RES_U3 at 9, one step per letter. RES_Z3 is 0 and RES_a3 1;
        // c3, d3, e3 give 0, 1, 2, and so do g3, h3, i3; RES_l3 is 0.
        RES_C3 = 0x00000000;
        RES_C4 = 0x0000000a;
        RES_C5 = 0x0000002e;
        RES_D = 0x00000005;
        RES_D0 = 0x0000001d;
        RES_D2 = 0x00000007;
        RES_D4 = 0x0000000c;
        RES_D5 = 0x0000002f;
        RES_E = 0x00000006;
        RES_E0 = 0x0000001e;
        RES_E1 = 0x00000000;
        RES_E2 = 0x00000008;
        RES_E4 = 0x0000000e;
        RES_E5 = 0x00000030;
        RES_F = 0x00000007;
        RES_F0 = 0x0000001f;
        RES_F1 = 0x00000001;
        RES_F2 = 0x00000009;
        RES_F5 = 0x00000031;
        RES_G = 0x00000008;
        RES_G0 = 0x00000020;
        RES_G1 = 0x00000002;
        RES_G4 = 0x00000000;
        RES_G5 = 0x00000032;
        RES_H = 0x00000009;
        RES_H0 = 0x00000021;
        RES_H2 = 0x00000000;
        RES_H5 = 0x00000033;
        RES_I = 0x0000000a;
        RES_I0 = 0x00000022;
        RES_I2 = 0x00000001;
        RES_I3 = 0x00000000;
        RES_I4 = 0x00000000;
        RES_I5 = 0x00000034;
        RES_J = 0x0000000b;
        RES_J0 = 0x00000023;
        RES_J2 = 0x00000002;
        RES_J4 = 0x00000001;
        RES_J5 = 0x00000037;
        RES_K0 = 0x00000024;
        RES_K2 = 0x00000003;
        RES_K4 = 0x00000002;
        RES_K5 = 0x00000038;
        // Values repeat across fields: RES_L, RES_C3, RES_E1, RES_G4, RES_H2, RES_I3 and RES_I4
        // all hold 0, and RES_A and RES_N both hold 2. A number on its own, say one read back from
        // storage or a log, cannot be traced to one field, and == between two of these fields
        // reports only that their numbers match.
        RES_L = 0x00000000;
        RES_L0 = 0x00000025;
        RES_L2 = 0x00000004;
        RES_L3 = 0x00000000;
        RES_L4 = 0x00000003;
        RES_L5 = 0x00000039;
        RES_M = 0x00000001;
        RES_M0 = 0x00000027;
        RES_M2 = 0x00000005;
        RES_M3 = 0x00000001;
        RES_M4 = 0x00000004;
        RES_M5 = 0x0000003a;
        RES_N = 0x00000002;
        RES_N0 = 0x00000028;
        RES_N2 = 0x00000006;
        RES_N3 = 0x00000002;
        RES_N4 = 0x00000005;
        RES_N5 = 0x0000003b;
        RES_O = 0x00000003;
        RES_O0 = 0x00000029;
        RES_O2 = 0x00000007;
        RES_O3 = 0x00000003;
        RES_O4 = 0x00000006;
        RES_O5 = 0x0000003c;
        RES_P = 0x00000004;
        RES_P2 = 0x00000008;
        RES_P3 = 0x00000004;
        RES_P4 = 0x00000007;
        RES_P5 = 0x0000003d;
        RES_Q = 0x00000005;
        RES_Q0 = 0x00000000;
        RES_Q2 = 0x00000009;
        RES_Q3 = 0x00000005;
        RES_Q4 = 0x00000008;
        RES_Q5 = 0x0000003e;
        RES_R = 0x00000006;
        RES_R0 = 0x00000001;
        RES_R3 = 0x00000006;
        RES_R4 = 0x00000009;
        RES_S = 0x00000007;
        RES_S0 = 0x00000002;
        RES_S3 = 0x00000007;
        RES_S4 = 0x0000000a;
        RES_S5 = 0x00000000;
        RES_T = 0x00000008;
        RES_T0 = 0x00000003;
        RES_T2 = 0x00000000;
        RES_T3 = 0x00000008;
        RES_T4 = 0x0000000b;
        RES_T5 = 0x00000001;
        RES_U = 0x00000009;
        RES_U0 = 0x00000004;
        RES_U2 = 0x00000001;
        RES_U3 = 0x00000009;
        RES_U4 = 0x0000000c;
        RES_U5 = 0x00000002;
        RES_V = 0x0000000a;
        RES_V0 = 0x00000005;
        RES_V4 = 0x0000000d;
        RES_W = 0x0000000b;
        RES_W0 = 0x00000006;
        RES_W2 = 0x00000000;
        RES_W4 = 0x0000000e;
        RES_X2 = 0x00000001;
        RES_X4 = 0x0000000f;
        RES_Y1 = 0x00000000;
        RES_Y4 = 0x00000010;
        RES_Z0 = 0x00000000;
        RES_Z2 = 0x00000000;
        RES_Z3 = 0x00000000;
        RES_Z4 = 0x00000011;
        RES_a0 = 0x00000000;
        RES_a1 = 0x00000001;
        RES_a2 = 0x00000000;
        RES_a3 = 0x00000001;
        RES_a4 = 0x00000001;
        RES_a5 = 0x00000012;
        RES_b0 = 0x00000001;
        RES_b2 = 0x00000001;
        RES_b4 = 0x00000002;
        RES_b5 = 0x00000013;
        RES_c0 = 0x00000002;
        RES_c1 = 0x00000000;
        RES_c2 = 0x00000002;
        RES_c3 = 0x00000000;
        RES_c4 = 0x00000003;
        RES_c5 = 0x00000014;
        RES_d0 = 0x00000003;
        RES_d1 = 0x00000001;
        RES_d2 = 0x00000003;
        RES_d3 = 0x00000001;
        RES_d4 = 0x00000004;
        RES_d5 = 0x00000015;
        RES_e0 = 0x00000004;
        RES_e1 = 0x00000002;
        RES_e2 = 0x00000004;
        RES_e3 = 0x00000002;
        RES_e4 = 0x00000005;
        RES_e5 = 0x00000016;
        RES_f0 = 0x00000005;
        RES_f2 = 0x00000005;
        RES_f4 = 0x00000006;
        RES_f5 = 0x00000017;
        RES_g0 = 0x00000006;
        RES_g2 = 0x00000006;
        RES_g3 = 0x00000000;
        RES_g4 = 0x00000007;
        RES_g5 = 0x00000018;
        RES_h0 = 0x00000007;
        RES_h2 = 0x00000007;
        RES_h3 = 0x00000001;
        RES_h5 = 0x00000019;
        RES_i0 = 0x00000008;
        RES_i2 = 0x00000008;
        RES_i3 = 0x00000002;
        RES_i5 = 0x0000001a;
        RES_j0 = 0x00000009;
        RES_j2 = 0x00000009;
        RES_j5 = 0x0000001b;
        RES_k0 = 0x0000000a;
        RES_k2 = 0x0000000a;
        RES_k5 = 0x0000001c;
        RES_l0 = 0x0000000b;
        RES_l2 = 0x0000000b;
        RES_l3 = 0x00000000;
        RES_l5 = 0x0000001d;
        RES_m0 = 0x0000000c;
        RES_m2 = 0x0000000c;
        RES_m5 = 0x0000001e;
        RES_n = 0x00000000;
        RES_n0 = 0x0000000d;
        RES_n2 = 0x0000000d;
        RES_n5 = 0x0000001f;
        RES_o = 0x00000001;
        RES_o0 = 0x0000000e;
        RES_o2 = 0x0000000e;
        RES_o4 = 0x00000000;
        RES_o5 = 0x00000020;
        RES_p0 = 0x0000000f;
        RES_p2 = 0x0000000f;
        RES_p5 = 0x00000021;
        RES_q0 = 0x00000010;
        RES_q2 = 0x00000010;
        RES_q5 = 0x00000022;
        RES_r0 = 0x00000011;
        RES_r2 = 0x00000013;
        RES_r5 = 0x00000023;
        RES_s0 = 0x00000012;
        RES_s2 = 0x00000014;
        RES_s4 = 0x00000000;
        RES_s5 = 0x00000024;
        RES_t0 = 0x00000013;
        RES_t1 = 0x00000000;
        RES_t4 = 0x00000001;
        RES_t5 = 0x00000025;
        RES_u0 = 0x00000014;
        RES_u1 = 0x00000001;
        RES_u2 = 0x00000000;
        RES_u4 = 0x00000002;
        RES_u5 = 0x00000026;
        RES_v0 = 0x00000015;
        RES_v2 = 0x00000001;
        RES_v4 = 0x00000003;
        RES_v5 = 0x00000027;
        RES_w0 = 0x00000016;
        RES_w2 = 0x00000002;
        RES_w4 = 0x00000004;
        RES_w5 = 0x00000028;
        RES_x0 = 0x00000017;
        RES_x1 = 0x00000000;
        RES_x4 = 0x00000005;
        RES_x5 = 0x00000029;
        RES_y = 0x00000000;
        RES_y0 = 0x00000018;
        RES_y2 = 0x00000001;
        RES_y4 = 0x00000006;
        RES_y5 = 0x0000002a;
        RES_z = 0x00000001;
        RES_z0 = 0x00000019;
        RES_z1 = 0x00000000;
        RES_z2 = 0x00000002;
        RES_z4 = 0x00000007;
        // Last scalar assignment. No assignment in this block reads another field, so reordering
        // the scalar assignments would change no value; the arrays that follow are likewise built
        // from literals alone.
        RES_z5 = 0x0000002b;
        // Each array in this block lists its entries in ascending order, with every value between
        // 16842752 and 16844165 or between 2130968577 and 2130969727, so any lower-band entries
        // come before the upper-band ones. This first one has 29 entries, all upper-band, with
        // valid indices 0 to 28. An entry's index is its place in the list, so inserting a value
        // shifts every later entry to the next index.
        RES_ARRAY_a = new int[]{
                2130968655,
                2130968662,
                2130968663,
                2130968814,
                2130968815,
                2130968816,
                2130968817,
                2130968818,
                2130968819,
                2130968881,
                2130968908,
                2130968909,
                2130968939,
                2130969033,
                2130969040,
                2130969046,
                2130969047,
                2130969050,
                2130969066,
                2130969088,
                2130969211,
                2130969280,
                2130969335,
                2130969355,
                2130969356,
                2130969550,
                2130969553,
                2130969654,
                2130969664
        };
        // A one-element array, so index 0 is the only valid one. Its value, 16842931, is also the
        // first entry of RES_ARRAY_o1 and RES_ARRAY_S1; each field still has its own array object,
        // so the three are never == to one another.
        RES_ARRAY_b = new int[]{
                16842931
        };
        RES_ARRAY_c = new int[]{
                16843071
        };
        // Created with no entries: its length is 0, a for-each loop over it runs zero times, and
        // reading index 0 throws ArrayIndexOutOfBoundsException. It is still a non-null object, so
        // a reader needs a length check before indexing, not a null check.
        RES_ARRAY_d = new int[]{
        };
        // Five of these six values, 2130968655, 2130968662, 2130969033, 2130969553 and 2130969664,
        // also occur in RES_ARRAY_a, at indices 0, 1, 13, 26 and 28 there; 2130968775 does not, so
        // at index 2 this array holds 2130968775 where a holds 2130968663.
        RES_ARRAY_e = new int[]{
                2130968655,
                2130968662,
                2130968775,
                2130969033,
                2130969553,
                2130969664
        };
        RES_ARRAY_f = new int[]{
                2130968962,
                2130969073
        };
        RES_ARRAY_g = new int[]{
                16842994,
                2130968712,
                2130968713,
                2130969200,
                2130969201,
                2130969276,
                2130969508,
                2130969510
        };
        // Holds the same six lower-band values, in the same order, as RES_ARRAY_j4, from 16843036
        // to 16843533. They are distinct objects, so h == j4 is false while Arrays.equals(h, j4)
        // is true, and writing into one does not change the other.
        RES_ARRAY_h = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        // 16843161 is the last of this array's two entries, the first of RES_ARRAY_j and the only
        // one of RES_ARRAY_k4, so the same value sits at index 1 here and at index 0 in the other
        // two; a position found in one array cannot be reused in another.
        RES_ARRAY_i = new int[]{
                16842960,
                16843161
        };
        RES_ARRAY_j = new int[]{
                16843161,
                16843849,
                16843850,
                16843851
        };
        // Three lower-band entries come first, then five upper-band ones. 2130968939, at index 3
        // here, recurs in many arrays, including a, w, x, r1, v1, Z1, v3 and Y3.
        RES_ARRAY_k = new int[]{
                16842964,
                16843919,
                16844096,
                2130968939,
                2130968963,
                2130969190,
                2130969191,
                2130969543
        };
        RES_ARRAY_l = new int[]{
                2130969537,
                2130969538,
                2130969540,
                2130969541
        };
        RES_ARRAY_m = new int[]{
                2130969187,
                2130969188
        };
        RES_ARRAY_p = new int[]{
                16843033,
                2130969527,
                2130969652,
                2130969653
        };
        RES_ARRAY_q = new int[]{
                16843074,
                2130969648,
                2130969649,
                2130969650
        };
        RES_ARRAY_r = new int[]{
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
        };
        RES_ARRAY_s = new int[]{
                16842804,
                2130968647,
                2130968648,
                2130968649,
                2130968650,
                2130968651,
                2130968921,
                2130968922,
                2130968923,
                2130968924,
                2130968926,
                2130968927,
                2130968928,
                2130968929,
                2130968988,
                2130969012,
                2130969021,
                2130969114,
                2130969193,
                2130969601,
                2130969630
        };
        // 127 entries, valid indices 0 to 126, the longest array in the class. Only the first two,
        // 16842839 and 16842926, come from the lower band; the rest include runs such as
        // 2130968577 through 2130968589, thirteen consecutive values at indices 2 to 14, after
        // which 2130968590 is skipped and index 15 holds 2130968591.
        RES_ARRAY_t = new int[]{
                16842839,
                16842926,
                2130968577,
                2130968578,
                2130968579,
                2130968580,
                2130968581,
                2130968582,
                2130968583,
                2130968584,
                2130968585,
                2130968586,
                2130968587,
                2130968588,
                2130968589,
                2130968591,
                2130968592,
                2130968593,
                2130968594,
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
                2130968613,
                2130968615,
                2130968616,
                2130968617,
                2130968618,
                2130968646,
                2130968688,
                2130968705,
                2130968706,
                2130968707,
                2130968708,
                2130968709,
                2130968715,
                2130968716,
                2130968729,
                2130968738,
                2130968783,
                2130968784,
                2130968785,
                2130968786,
                2130968787,
                2130968788,
                2130968789,
                2130968796,
                2130968797,
                2130968804,
                2130968830,
                2130968899,
                2130968904,
                2130968905,
                2130968913,
                2130968915,
                2130968931,
                2130968932,
                2130968935,
                2130968936,
                2130968938,
                2130969046,
                2130969063,
                2130969196,
                2130969197,
                2130969198,
                2130969199,
                2130969202,
                2130969203,
                2130969204,
                2130969205,
                2130969206,
                2130969207,
                2130969208,
                2130969209,
                2130969210,
                2130969309,
                2130969310,
                2130969311,
                2130969334,
                2130969336,
                2130969361,
                2130969363,
                2130969364,
                2130969365,
                2130969473,
                2130969482,
                2130969484,
                2130969485,
                2130969523,
                2130969524,
                2130969566,
                2130969612,
                2130969614,
                2130969615,
                2130969616,
                2130969618,
                2130969619,
                2130969620,
                2130969621,
                2130969625,
                2130969626,
                2130969667,
                2130969668,
                2130969669,
                2130969670,
                2130969705,
                2130969715,
                2130969716,
                2130969717,
                2130969718,
                2130969719,
                2130969720,
                2130969721,
                2130969722,
                2130969723,
                2130969724
        };
        RES_ARRAY_u = new int[]{
                2130968656,
                2130968666,
                2130968668,
                2130969048,
                2130969246,
                2130969286,
                2130969704
        };
        RES_ARRAY_v = new int[]{
                16843065,
                2130969038,
                2130969068,
                2130969256,
                2130969497,
                2130969499,
                2130969678,
                2130969681,
                2130969683
        };
        RES_ARRAY_w = new int[]{
                2130968664,
                2130968939,
                2130968974,
                2130968975,
                2130968976,
                2130968977,
                2130968978,
                2130969041,
                2130969303,
                2130969305,
                2130969306
        };
        // Starts with the same two values as RES_ARRAY_w, 2130968664 and 2130968939, after which
        // the two lists part ways, so only indices 0 and 1 agree between them.
        RES_ARRAY_x = new int[]{
                2130968664,
                2130968939,
                2130969080,
                2130969083,
                2130969085,
                2130969086,
                2130969089,
                2130969101,
                2130969102,
                2130969103,
                2130969111,
                2130969253
        };
        RES_ARRAY_K = new int[]{
                16843840,
                2130968664,
                2130968675,
                2130968676,
                2130968677,
                2130968678,
                2130968679,
                2130968681,
                2130968682,
                2130968683,
                2130969027,
                2130969490,
                2130969493
        };
        RES_ARRAY_X = new int[]{
                2130968625
        };
        RES_ARRAY_Y = new int[]{
                16843071,
                16843072,
                2130968719,
                2130968720,
                2130968721,
                2130968723,
                2130968724,
                2130968725,
                2130968820,
                2130968821,
                2130968823,
                2130968824,
                2130968826
        };
        // 42 entries, indices 0 to 41: the first seven from the lower band, 16842804 through
        // 16843237, and 35 from the upper. Its first value, 16842804, also opens RES_ARRAY_r,
        // RES_ARRAY_s, RES_ARRAY_f3, RES_ARRAY_R5 and RES_ARRAY_W5.
        RES_ARRAY_Z = new int[]{
                16842804,
                16842901,
                16842904,
                16842923,
                16843039,
                16843087,
                16843237,
                2130968732,
                2130968733,
                2130968736,
                2130968737,
                2130968739,
                2130968740,
                2130968741,
                2130968743,
                2130968744,
                2130968745,
                2130968746,
                2130968747,
                2130968748,
                2130968749,
                2130968754,
                2130968755,
                2130968756,
                2130968758,
                2130968768,
                2130968769,
                2130968770,
                2130968771,
                2130968772,
                2130968773,
                2130968774,
                2130968952,
                2130969039,
                2130969052,
                2130969057,
                2130969372,
                2130969490,
                2130969493,
                2130969504,
                2130969627,
                2130969631
        };
        RES_ARRAY_P0 = new int[]{
                2130968731,
                2130968750,
                2130968751,
                2130968752,
                2130969486,
                2130969511,
                2130969513
        };
        RES_ARRAY_X0 = new int[]{
                2130969069,
                2130969071,
                2130969072
        };
        RES_ARRAY_Y0 = new int[]{
                2130968763,
                2130968766
        };
        RES_ARRAY_b1 = new int[]{
                2130968764,
                2130969237,
                2130969487
        };
        RES_ARRAY_f1 = new int[]{
                2130968779,
                2130968780,
                2130968828,
                2130968965,
                2130968966,
                2130968967,
                2130968968,
                2130968969,
                2130968970,
                2130968971,
                2130969249,
                2130969466,
                2130969468,
                2130969544,
                2130969654,
                2130969655,
                2130969666
        };
        RES_ARRAY_g1 = new int[]{
                2130969123,
                2130969124
        };
        RES_ARRAY_h1 = new int[]{
                16843173,
                16843551,
                2130968626
        };
        RES_ARRAY_i1 = new int[]{
                16843015,
                2130968710,
                2130968717,
                2130968718
        };
        // 110 entries, indices 0 to 109, of which the first 27 come from the lower band. The upper
        // part contains 2130969125 through 2130969166 as 42 consecutive values, a run that
        // RES_ARRAY_k1 and RES_ARRAY_m1 also contain in full; this array ends with 2130969687,
        // 2130969689 and 2130969706.
        RES_ARRAY_j1 = new int[]{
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
                2130968629,
                2130968670,
                2130968671,
                2130968672,
                2130968727,
                2130968809,
                2130968810,
                2130968920,
                2130968992,
                2130968993,
                2130968994,
                2130968995,
                2130968996,
                2130968997,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969003,
                2130969004,
                2130969006,
                2130969007,
                2130969008,
                2130969009,
                2130969010,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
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
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969162,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969168,
                2130969169,
                2130969173,
                2130969174,
                2130969175,
                2130969176,
                2130969177,
                2130969178,
                2130969270,
                2130969271,
                2130969319,
                2130969328,
                2130969687,
                2130969689,
                2130969706
        };
        // 91 entries, indices 0 to 90, the first 14 from the lower band. It shares the 2130968992
        // to 2130969010 block, which lacks 2130969005, with RES_ARRAY_j1 and RES_ARRAY_m1, but
        // holds neither 2130969687 nor 2130969689, which both of those have near their ends; its
        // last entry is 2130969185.
        RES_ARRAY_k1 = new int[]{
                16842948,
                16842965,
                16842966,
                16842967,
                16842968,
                16842969,
                16842972,
                16843039,
                16843040,
                16843071,
                16843072,
                16843699,
                16843700,
                16843840,
                2130968670,
                2130968671,
                2130968672,
                2130968727,
                2130968806,
                2130968809,
                2130968810,
                2130968992,
                2130968993,
                2130968994,
                2130968995,
                2130968996,
                2130968997,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969003,
                2130969004,
                2130969006,
                2130969007,
                2130969008,
                2130969009,
                2130969010,
                2130969116,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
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
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969162,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969168,
                2130969169,
                2130969173,
                2130969174,
                2130969175,
                2130969176,
                2130969177,
                2130969178,
                2130969185
        };
        RES_ARRAY_l1 = new int[]{
                2130968812,
                2130969332
        };
        // 112 entries, indices 0 to 111. Compared with RES_ARRAY_j1 it adds 16843189, 16843190 and
        // 2130968898 and drops 2130969706, so from 16843189 onward every shared value sits at a
        // higher index here: 16843551 is at index 13 in j1 but at 15 in this array.
        RES_ARRAY_m1 = new int[]{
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
                2130968629,
                2130968670,
                2130968671,
                2130968672,
                2130968727,
                2130968809,
                2130968810,
                2130968898,
                2130968920,
                2130968992,
                2130968993,
                2130968994,
                2130968995,
                2130968996,
                2130968997,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969003,
                2130969004,
                2130969006,
                2130969007,
                2130969008,
                2130969009,
                2130969010,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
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
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969162,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969168,
                2130969169,
                2130969173,
                2130969174,
                2130969175,
                2130969176,
                2130969177,
                2130969178,
                2130969270,
                2130969271,
                2130969319,
                2130969328,
                2130969687,
                2130969689
        };
        RES_ARRAY_n1 = new int[]{
                2130969108,
                2130969542
        };
        RES_ARRAY_o1 = new int[]{
                16842931,
                2130969120,
                2130969121,
                2130969122,
                2130969167,
                2130969179,
                2130969180
        };
        RES_ARRAY_p1 = new int[]{
                2130968645,
                2130968875,
                2130968876,
                2130968877,
                2130968878,
                2130968879,
                2130968880,
                2130968882,
                2130968883
        };
        RES_ARRAY_q1 = new int[]{
                2130968643,
                2130968644,
                2130968669,
                2130968782,
                2130968925,
                2130969026,
                2130969522,
                2130969634
        };
        RES_ARRAY_r1 = new int[]{
                2130968778,
                2130968939,
                2130968972,
                2130969039,
                2130969504,
                2130969509
        };
        RES_ARRAY_s1 = new int[]{
                2130968673,
                2130968674
        };
        // 17 entries, the first from the lower band. That first value, 16842766, also opens
        // RES_ARRAY_m3, RES_ARRAY_W3 and RES_ARRAY_H4 and is the second entry of RES_ARRAY_n3.
        RES_ARRAY_v1 = new int[]{
                16842766,
                2130968664,
                2130968665,
                2130968687,
                2130968939,
                2130968952,
                2130968979,
                2130968980,
                2130969039,
                2130969049,
                2130969248,
                2130969352,
                2130969372,
                2130969490,
                2130969493,
                2130969504,
                2130969697
        };
        RES_ARRAY_w1 = new int[]{
                2130968673
        };
        RES_ARRAY_y1 = new int[]{
                2130969097,
                2130969194
        };
        // Seven consecutive values, so here index i holds 2130969013 plus i, e.g. index 6 holds
        // 2130969019; this arithmetic holds for this array only, not for its neighbours.
        RES_ARRAY_B1 = new int[]{
                2130969013,
                2130969014,
                2130969015,
                2130969016,
                2130969017,
                2130969018,
                2130969019
        };
        // Ten entries: five lower-band values from 16844082 to 16844144, then five upper-band
        // ones. Its 2130969021 also occurs in RES_ARRAY_s and RES_ARRAY_r4.
        RES_ARRAY_C1 = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130969011,
                2130969020,
                2130969021,
                2130969022,
                2130969695
        };
        RES_ARRAY_D1 = new int[]{
                16843017,
                16843264,
                2130969023
        };
        RES_ARRAY_H1 = new int[]{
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
        RES_ARRAY_I1 = new int[]{
                16843173,
                16844052
        };
        RES_ARRAY_J1 = new int[]{
                2130968628,
                2130968704,
                2130968829,
                2130968872,
                2130969301,
                2130969374,
                2130969376,
                2130969458,
                2130969708
        };
        // Three entries, 2130969303, 2130969305 and 2130969306, exactly the last three of
        // RES_ARRAY_w at indices 8 to 10 there. They are not consecutive: 2130969304 lies between
        // them and appears instead in RES_ARRAY_a6, so neither array can be indexed by subtracting
        // a base value.
        RES_ARRAY_K1 = new int[]{
                2130969303,
                2130969305,
                2130969306
        };
        RES_ARRAY_L1 = new int[]{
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
                2130968874,
                2130969025,
                2130969270,
                2130969272,
                2130969687,
                2130969689
        };
        RES_ARRAY_M1 = new int[]{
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
                2130968874,
                2130969025,
                2130969270,
                2130969272,
                2130969687,
                2130969689,
                2130969710,
                2130969711,
                2130969712,
                2130969713
        };
        RES_ARRAY_N1 = new int[]{
                2130968874,
                2130968920,
                2130969025,
                2130969106,
                2130969272,
                2130969319,
                2130969322,
                2130969323,
                2130969324,
                2130969325,
                2130969514,
                2130969687
        };
        // Same 20-entry length as RES_ARRAY_M1 and the same first 16 entries; its last four are
        // 2130969709 to 2130969712 where M1 has 2130969710 to 2130969713, so from index 16 on each
        // entry here is one below M1's entry at the same index, e.g. index 16 holds 2130969709
        // here and 2130969710 in M1.
        RES_ARRAY_O1 = new int[]{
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
                2130968874,
                2130969025,
                2130969270,
                2130969272,
                2130969687,
                2130969689,
                2130969709,
                2130969710,
                2130969711,
                2130969712
        };
        RES_ARRAY_P1 = new int[]{
                2130969025,
                2130969272,
                2130969273,
                2130969274,
                2130969292,
                2130969294,
                2130969295,
                2130969691,
                2130969692,
                2130969693
        };
        // 68 entries, the first nine from the lower band. It follows the run from 2130969125 found
        // in RES_ARRAY_j1, k1 and m1 up to 2130969155 but has no 2130969156, so past that point
        // the shared values sit one place earlier here than in those arrays' run; it ends with
        // 2130969247, 2130969251, 2130969255 and 2130969260, none of which those three contain.
        RES_ARRAY_Q1 = new int[]{
                16842948,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843701,
                16843702,
                2130968670,
                2130968671,
                2130968672,
                2130968727,
                2130968809,
                2130968810,
                2130969125,
                2130969126,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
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
                2130969153,
                2130969154,
                2130969155,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
                2130969161,
                2130969162,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969168,
                2130969169,
                2130969173,
                2130969174,
                2130969175,
                2130969176,
                2130969177,
                2130969178,
                2130969247,
                2130969251,
                2130969255,
                2130969260
        };
        RES_ARRAY_R1 = new int[]{
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130968909,
                2130968914,
                2130969252,
                2130969503
        };
        RES_ARRAY_S1 = new int[]{
                16842931,
                16842996,
                16842997,
                16843137
        };
        RES_ARRAY_T1 = new int[]{
                2130969065,
                2130969070
        };
        RES_ARRAY_U1 = new int[]{
                16843436,
                16843437
        };
        RES_ARRAY_V1 = new int[]{
                2130968657,
                2130968658,
                2130968659,
                2130968660
        };
        RES_ARRAY_W1 = new int[]{
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218
        };
        RES_ARRAY_X1 = new int[]{
                16843296
        };
        RES_ARRAY_Z1 = new int[]{
                16842964,
                16843191,
                16843192,
                16843193,
                16843194,
                16843237,
                2130968664,
                2130968665,
                2130968837,
                2130968939,
                2130969050,
                2130969053,
                2130969054,
                2130969055,
                2130969058,
                2130969059,
                2130969372,
                2130969490,
                2130969493,
                2130969545,
                2130969546
        };
        // Shares its last two values, 2130969486 and 2130969513, with RES_ARRAY_P0, but its first,
        // 2130968730, is one below P0's first, 2130968731, so the two lists do not line up index
        // by index.
        RES_ARRAY_t2 = new int[]{
                2130968730,
                2130969486,
                2130969513
        };
        RES_ARRAY_x2 = new int[]{
                16843277,
                2130968884,
                2130968885,
                2130968886,
                2130968887,
                2130969284,
                2130969362,
                2130969725,
                2130969726,
                2130969727
        };
        RES_ARRAY_G2 = new int[]{
                16843191,
                16843192,
                16843193,
                16843194,
                2130969081,
                2130969090,
                2130969091,
                2130969098,
                2130969099,
                2130969103
        };
        RES_ARRAY_R2 = new int[]{
                16843237,
                2130968722,
                2130968732,
                2130968734,
                2130968735,
                2130968736,
                2130969372,
                2130969490,
                2130969493,
                2130969539,
                2130969545,
                2130969546
        };
        RES_ARRAY_S2 = new int[]{
                2130968717,
                2130969698
        };
        // Holds the same two values, in the same order, as RES_ARRAY_S2 just above, yet the two
        // are separate objects: S2 == V2 is false, Arrays.equals(S2, V2) is true, and writing into
        // one leaves the other unchanged.
        RES_ARRAY_V2 = new int[]{
                2130968717,
                2130969698
        };
        // The pair 2130969490 and 2130969493 held here also appears inside RES_ARRAY_K, Z, v1, Z1,
        // R2, v3, V3 and H4, at different indices: 11 and 12 in K, 7 and 8 in V3, 53 and 54 in H4.
        RES_ARRAY_Y2 = new int[]{
                2130969490,
                2130969493
        };
        RES_ARRAY_b3 = new int[]{
                16843958,
                16844159,
                2130969193
        };
        // Shares its last two entries, 16844159 and 2130969193, with RES_ARRAY_b3 but starts with
        // 16842804 where b3 starts with 16843958, so the two differ only at index 0.
        RES_ARRAY_f3 = new int[]{
                16842804,
                16844159,
                2130969193
        };
        RES_ARRAY_j3 = new int[]{
                2130968765,
                2130969107
        };
        RES_ARRAY_k3 = new int[]{
                2130969279
        };
        // All six entries are from the lower band. The first five, 16842766 through 16843231, also
        // appear in RES_ARRAY_n3, but the sixth, 16843232, does not, since n3 goes from 16843231
        // straight to 16843233. The shared values sit at different indices too: 16843156 is at
        // index 2 here and index 4 in n3.
        RES_ARRAY_m3 = new int[]{
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
        };
        // 23 entries, indices 0 to 22: 13 lower-band values first, then 10 from the upper band.
        // Its 16843237 at index 11 also appears in RES_ARRAY_Z, RES_ARRAY_Z1 and RES_ARRAY_R2, at
        // index 6, 5 and 0 respectively.
        RES_ARRAY_n3 = new int[]{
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
                2130968590,
                2130968610,
                2130968612,
                2130968627,
                2130968813,
                2130969058,
                2130969059,
                2130969291,
                2130969498,
                2130969672
        };
        RES_ARRAY_o3 = new int[]{
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130969351,
                2130969547
        };
        RES_ARRAY_p3 = new int[]{
                2130969261,
                2130969262,
                2130969263,
                2130969264,
                2130969265,
                2130969266
        };
        RES_ARRAY_q3 = new int[]{
                2130968629,
                2130968920,
                2130969269,
                2130969271,
                2130969319,
                2130969687
        };
        RES_ARRAY_r3 = new int[]{
                2130969293,
                2130969296
        };
        RES_ARRAY_s3 = new int[]{
                2130968632,
                2130968873,
                2130969116,
                2130969267,
                2130969270,
                2130969505
        };
        RES_ARRAY_t3 = new int[]{
                2130968888,
                2130969117
        };
        RES_ARRAY_u3 = new int[]{
                2130969598,
                2130969599,
                2130969600
        };
        RES_ARRAY_v3 = new int[]{
                16842964,
                16842973,
                16843039,
                2130968939,
                2130969032,
                2130969080,
                2130969082,
                2130969084,
                2130969085,
                2130969086,
                2130969087,
                2130969090,
                2130969091,
                2130969092,
                2130969093,
                2130969094,
                2130969095,
                2130969096,
                2130969100,
                2130969103,
                2130969253,
                2130969490,
                2130969493
        };
        RES_ARRAY_w3 = new int[]{
                2130968762,
                2130969597
        };
        RES_ARRAY_x3 = new int[]{
                2130968917,
                2130968918,
                2130968919,
                2130969192,
                2130969243,
                2130969250,
                2130969275,
                2130969283,
                2130969297,
                2130969673,
                2130969674,
                2130969676
        };
        RES_ARRAY_y3 = new int[]{
                16843126,
                16843465,
                2130969300
        };
        RES_ARRAY_z3 = new int[]{
                2130969536
        };
        RES_ARRAY_A3 = new int[]{
                16842972,
                16843551,
                2130969156,
                2130969270,
                2130969706
        };
        RES_ARRAY_B3 = new int[]{
                2130969237
        };
        RES_ARRAY_D3 = new int[]{
                2130969257,
                2130969703
        };
        RES_ARRAY_E3 = new int[]{
                2130969302,
                2130969308
        };
        RES_ARRAY_F3 = new int[]{
                16842948,
                16842987,
                16842993,
                2130968981,
                2130968982,
                2130968983,
                2130968984,
                2130968985,
                2130969118,
                2130969371,
                2130969521,
                2130969528
        };
        RES_ARRAY_G3 = new int[]{
                2130969076
        };
        RES_ARRAY_H3 = new int[]{
                2130968680
        };
        RES_ARRAY_J3 = new int[]{
                16842970,
                16843039,
                16843296,
                16843364,
                2130968768,
                2130968805,
                2130968892,
                2130969028,
                2130969060,
                2130969115,
                2130969359,
                2130969360,
                2130969470,
                2130969471,
                2130969548,
                2130969557,
                2130969707
        };
        // Ten entries from 2130968832 to 2130968842 with 2130968837 left out, so index 4 holds
        // 2130968836 and index 5 jumps to 2130968838; 2130968837 appears in RES_ARRAY_Z1 instead.
        RES_ARRAY_K3 = new int[]{
                2130968832,
                2130968833,
                2130968834,
                2130968835,
                2130968836,
                2130968838,
                2130968839,
                2130968840,
                2130968841,
                2130968842
        };
        // Eleven entries, the first seven being 2130968820 through 2130968826 consecutively.
        // RES_ARRAY_Y holds five of those seven, lacking 2130968822 and 2130968825, so for example
        // 2130968823 is at index 3 here but at index 10 in Y.
        RES_ARRAY_V3 = new int[]{
                2130968820,
                2130968821,
                2130968822,
                2130968823,
                2130968824,
                2130968825,
                2130968826,
                2130969490,
                2130969493,
                2130969545,
                2130969546
        };
        RES_ARRAY_W3 = new int[]{
                16842766,
                16842788,
                16843078,
                16843486,
                16843487,
                2130969029,
                2130969030,
                2130969109,
                2130969110,
                2130969636,
                2130969637,
                2130969639,
                2130969640,
                2130969641,
                2130969645,
                2130969646,
                2130969647,
                2130969651,
                2130969678,
                2130969679,
                2130969680,
                2130969682
        };
        RES_ARRAY_X3 = new int[]{
                2130969517,
                2130969518,
                2130969519
        };
        RES_ARRAY_Y3 = new int[]{
                16843039,
                2130968611,
                2130968630,
                2130968661,
                2130968664,
                2130968665,
                2130968939,
                2130969244
        };
        RES_ARRAY_h4 = new int[]{
                16842930,
                16843126,
                16843131,
                16843362,
                2130969335
        };
        RES_ARRAY_i4 = new int[]{
                16842960,
                2130968811
        };
        RES_ARRAY_j4 = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        RES_ARRAY_k4 = new int[]{
                16843161
        };
        RES_ARRAY_l4 = new int[]{
                2130968893
        };
        RES_ARRAY_m4 = new int[]{
                16843044,
                16843045,
                16843074,
                2130969507,
                2130969525,
                2130969562,
                2130969563,
                2130969567,
                2130969642,
                2130969643,
                2130969644,
                2130969677,
                2130969684,
                2130969685
        };
        // Its single entry, 2130969698, is the last entry of RES_ARRAY_S2 and RES_ARRAY_V2, where
        // it sits at index 1 rather than 0.
        RES_ARRAY_n4 = new int[]{
                2130969698
        };
        RES_ARRAY_p4 = new int[]{
                16842754,
                16842994,
                16843087
        };
        // 26 entries: 2130969570 through 2130969592 as 23 consecutive values at indices 0 to 22,
        // then 2130969594, 2130969595 and 2130969596. Up to index 22 an entry equals 2130969570
        // plus its index, but 2130969593 is absent, so from index 23 on each entry is one larger
        // than that formula gives, e.g. index 25 holds 2130969596.
        RES_ARRAY_q4 = new int[]{
                2130969570,
                2130969571,
                2130969572,
                2130969573,
                2130969574,
                2130969575,
                2130969576,
                2130969577,
                2130969578,
                2130969579,
                2130969580,
                2130969581,
                2130969582,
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
                2130969594,
                2130969595,
                2130969596
        };
        // 16 entries: the first 12 from the lower band, the last four, 2130969012, 2130969021,
        // 2130969601 and 2130969630, from the upper. Those four are also in RES_ARRAY_s, but not
        // side by side there, as s has 2130969114 and 2130969193 between the second and third.
        RES_ARRAY_r4 = new int[]{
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
                2130969012,
                2130969021,
                2130969601,
                2130969630
        };
        RES_ARRAY_F4 = new int[]{
                2130969628
        };
        // 63 entries, indices 0 to 62: three lower-band values, then 60 upper-band ones, largely
        // in short consecutive runs such as 2130968693 through 2130968703 at indices 3 to 13. The
        // 2130969490/2130969493 pair sits at indices 53 and 54, and the array ends with 2130969554
        // to 2130969556.
        RES_ARRAY_H4 = new int[]{
                16842766,
                16842906,
                16843088,
                2130968693,
                2130968694,
                2130968695,
                2130968696,
                2130968697,
                2130968698,
                2130968699,
                2130968700,
                2130968701,
                2130968702,
                2130968703,
                2130968845,
                2130968846,
                2130968847,
                2130968848,
                2130968849,
                2130968850,
                2130968944,
                2130968945,
                2130968946,
                2130968947,
                2130968948,
                2130968949,
                2130968955,
                2130968956,
                2130968957,
                2130968958,
                2130968959,
                2130968960,
                2130968961,
                2130968964,
                2130969034,
                2130969035,
                2130969036,
                2130969037,
                2130969042,
                2130969043,
                2130969044,
                2130969045,
                2130969314,
                2130969315,
                2130969316,
                2130969317,
                2130969318,
                2130969329,
                2130969330,
                2130969331,
                2130969348,
                2130969349,
                2130969350,
                2130969490,
                2130969493,
                2130969531,
                2130969532,
                2130969533,
                2130969534,
                2130969535,
                2130969554,
                2130969555,
                2130969556
        };
        RES_ARRAY_R5 = new int[]{
                16842804,
                2130968950,
                2130968951
        };
        // 30 entries: two lower-band values, 16842927 and 16843072, then 28 upper-band ones. It
        // shares ten values with RES_ARRAY_a, among them the six consecutive values 2130968814 to
        // 2130968819, which sit at indices 5 to 10 here and 3 to 8 in a.
        RES_ARRAY_V5 = new int[]{
                16842927,
                16843072,
                2130968711,
                2130968776,
                2130968777,
                2130968814,
                2130968815,
                2130968816,
                2130968817,
                2130968818,
                2130968819,
                2130969211,
                2130969212,
                2130969245,
                2130969253,
                2130969277,
                2130969278,
                2130969335,
                2130969550,
                2130969551,
                2130969552,
                2130969654,
                2130969656,
                2130969657,
                2130969658,
                2130969659,
                2130969660,
                2130969661,
                2130969662,
                2130969663
        };
        RES_ARRAY_W5 = new int[]{
                16842804,
                16842965,
                16842998,
                16843071,
                16843072,
                16843087,
                2130968664
        };
        // Eleven lower-band entries, 16843552 through 16843560 and then 16843770 and 16843840.
        // RES_ARRAY_L1 holds all eleven at indices 1 to 11, after its own 16843551 at index 0, so
        // index i here matches index i + 1 there; for example 16843770 is at index 9 here and 10
        // in L1.
        RES_ARRAY_X5 = new int[]{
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
                16843840
        };
        RES_ARRAY_Y5 = new int[]{
                16842960,
                2130968652,
                2130968807,
                2130968808,
                2130968934,
                2130969117,
                2130969268,
                2130969319,
                2130969529,
                2130969686,
                2130969688
        };
        RES_ARRAY_Z5 = new int[]{
                2130968811,
                2130969367,
                2130969368,
                2130969369,
                2130969370
        };
        // Its first entry, 16842752, is the smallest value held by any array in this class; it
        // also holds 2130969304, the value missing between the entries of RES_ARRAY_K1.
        RES_ARRAY_a6 = new int[]{
                16842752,
                16842970,
                2130969304,
                2130969307,
                2130969632
        };
        RES_ARRAY_b6 = new int[]{
                16842964,
                2130968664,
                2130968665
        };
        // A single entry, 16842948, which also opens RES_ARRAY_j1, k1, m1, Q1 and F3 and is the
        // second entry of RES_ARRAY_R1.
        RES_ARRAY_c6 = new int[]{
                16842948
        };
        // The final assignment of the static block; once it completes the class counts as
        // initialized and every field keeps referring to the value or array assigned here, since
        // none can be assigned again. This array begins with 16842960, which also opens
        // RES_ARRAY_i, RES_ARRAY_i4 and RES_ARRAY_Y5.
        RES_ARRAY_d6 = new int[]{
                16842960,
                16842994,
                16842995
        };
    }
}
