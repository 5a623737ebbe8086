/*
 * acxfilters: the app's native filter library. One JNI function per private native method of
 * net.renvevan.android.apps.artcamerax.NativeFilter (the ones the filter picker reaches). Pixels
 * are packed ARGB ints (Bitmap.getPixels form); o_bmp_int is written, the source arrays are only
 * read, alpha is kept from the first source and every colour channel is clamped to 0..255. Each
 * filter is a small per-pixel function run by one shared driver.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>

/* Per-call state: image size, noise generator state and the filter's parameters. */
typedef struct {
	int w, h;
	uint32_t rnd;
	double p[8];
} Ctx;

/* c: source channels (r, g, b) to transform in place; e: second source (blur) or NULL. */
typedef void (*PixFn)(double c[3], const double e[3], int x, int y, Ctx *k);
/* Optional pass over the whole source before the pixel loop (auto contrast). */
typedef void (*PrepFn)(const jint *s, jsize n, Ctx *k);

#define LR 0.299
#define LG 0.587
#define LB 0.114

static int clampd(double v) { return !(v > 0) ? 0 : v >= 255 ? 255 : (int)(v + 0.5); }
static double luma(const double c[3]) { return c[0] * LR + c[1] * LG + c[2] * LB; }
static void unpack(jint v, double c[3]) { c[0] = (v >> 16) & 255; c[1] = (v >> 8) & 255; c[2] = v & 255; }
/* Position along an axis, 0 at the first row/column and 1 at the last (0.5 if only one). */
static double axis(int i, int n) { return n > 1 ? (double)i / (n - 1) : 0.5; }

/* Squared distance from the centre over the axes weighted by p[0] (x) and p[1] (y):
 * 0 in the middle, 1 at the far edge (or the corner when both axes count). */
static double dist2(int x, int y, const Ctx *k)
{
	double dx = 2 * axis(x, k->w) - 1, dy = 2 * axis(y, k->h) - 1;
	return (k->p[0] * dx * dx + k->p[1] * dy * dy) / (k->p[0] + k->p[1]);
}

/* h in sextants 0..6, s 0..1, v 0..255 */
static void rgb2hsv(const double c[3], double hsv[3])
{
	double mx = fmax(c[0], fmax(c[1], c[2])), d = mx - fmin(c[0], fmin(c[1], c[2]));
	hsv[2] = mx;
	hsv[1] = mx > 0 ? d / mx : 0;
	if (d == 0) hsv[0] = 0;
	else if (mx == c[0]) hsv[0] = fmod((c[1] - c[2]) / d + 6, 6);
	else if (mx == c[1]) hsv[0] = (c[2] - c[0]) / d + 2;
	else hsv[0] = (c[0] - c[1]) / d + 4;
}

static void hsv2rgb(const double hsv[3], double c[3])
{
	int j;
	for (j = 0; j < 3; j++) {
		double t = fmod(5 - 2 * j + hsv[0], 6);
		if (t < 0) t += 6;
		c[j] = hsv[2] - hsv[2] * hsv[1] * fmax(0, fmin(fmin(t, 4 - t), 1));
	}
}

static uint32_t next_rand(Ctx *k)
{
	uint32_t s = k->rnd;
	s ^= s << 13; s ^= s >> 17; s ^= s << 5;
	return k->rnd = s;
}

/* Shared driver: reads a (and b if given), runs fn on each pixel, writes o. Only the first
 * min(w*h, lengths) pixels are touched. */
static void run(JNIEnv *env, jintArray o, jintArray a, jintArray b, jint w, jint h,
		PixFn fn, PrepFn prep, Ctx *k)
{
	jint *po = NULL, *pa = NULL, *pb = NULL;
	long long n;
	jsize i;
	int x = 0, y = 0;

	if (!o || !a || w <= 0 || h <= 0) return;
	n = (long long)w * h;
	if ((*env)->GetArrayLength(env, o) < n) n = (*env)->GetArrayLength(env, o);
	if ((*env)->GetArrayLength(env, a) < n) n = (*env)->GetArrayLength(env, a);
	if (b && (*env)->GetArrayLength(env, b) < n) n = (*env)->GetArrayLength(env, b);

	pa = (*env)->GetPrimitiveArrayCritical(env, a, NULL);
	if (pa && b) pb = (*env)->GetPrimitiveArrayCritical(env, b, NULL);
	if (pa && (!b || pb)) po = (*env)->GetPrimitiveArrayCritical(env, o, NULL);
	if (po) {
		if (prep) prep(pa, (jsize)n, k);
		for (i = 0; i < (jsize)n; i++) {
			double c[3], e[3];
			unpack(pa[i], c);
			if (pb) unpack(pb[i], e);
			fn(c, pb ? e : NULL, x, y, k);
			po[i] = (jint)(((uint32_t)pa[i] & 0xFF000000u) | (uint32_t)clampd(c[0]) << 16
					| (uint32_t)clampd(c[1]) << 8 | (uint32_t)clampd(c[2]));
			if (++x == w) { x = 0; y++; }
		}
	}
	if (po) (*env)->ReleasePrimitiveArrayCritical(env, o, po, 0);
	if (pb) (*env)->ReleasePrimitiveArrayCritical(env, b, pb, JNI_ABORT);
	if (pa) (*env)->ReleasePrimitiveArrayCritical(env, a, pa, JNI_ABORT);
}

/* ---- per-pixel filters ---- */

static void px_copy(double c[3], const double e[3], int x, int y, Ctx *k) { }

/* y = c . p[0..2], optionally 255 - y (p[6]), then channel j = y * p[3+j] */
static void px_mono(double c[3], const double e[3], int x, int y, Ctx *k)
{
	double v = c[0] * k->p[0] + c[1] * k->p[1] + c[2] * k->p[2];
	int j;
	if (k->p[6] != 0) v = 255 - v;
	for (j = 0; j < 3; j++) c[j] = v * k->p[3 + j];
}

/* channel j = (c - p[j]) * p[3+j]; the offsets and gains come from prep_levels */
static void px_levels(double c[3], const double e[3], int x, int y, Ctx *k)
{
	int j;
	for (j = 0; j < 3; j++) c[j] = (c[j] - k->p[j]) * k->p[3 + j];
}

/* min..max of grey (p[6] != 0, same gain for all channels) or of each channel, to 0..255 */
static void prep_levels(const jint *s, jsize n, Ctx *k)
{
	double lo[3] = { 255, 255, 255 }, hi[3] = { 0, 0, 0 };
	jsize i;
	int j;
	for (i = 0; i < n; i++) {
		double c[3];
		unpack(s[i], c);
		if (k->p[6] != 0) c[0] = c[1] = c[2] = luma(c);
		for (j = 0; j < 3; j++) { lo[j] = fmin(lo[j], c[j]); hi[j] = fmax(hi[j], c[j]); }
	}
	for (j = 0; j < 3; j++) {
		k->p[j] = hi[j] > lo[j] ? lo[j] : 0;
		k->p[3 + j] = hi[j] > lo[j] ? 255 / (hi[j] - lo[j]) : 1;
	}
}

/* spread around / pull toward 128 by p[0] */
static void px_contrast(double c[3], const double e[3], int x, int y, Ctx *k)
{
	int j;
	for (j = 0; j < 3; j++) c[j] = 128 + (c[j] - 128) * k->p[0];
}

/* saturation * p[0] (at most 1), hue + p[1] sextants */
static void px_hsv(double c[3], const double e[3], int x, int y, Ctx *k)
{
	double hsv[3];
	rgb2hsv(c, hsv);
	hsv[0] += k->p[1];
	hsv[1] = fmin(1, hsv[1] * k->p[0]);
	hsv2rgb(hsv, c);
}

static void px_value(double c[3], const double e[3], int x, int y, Ctx *k)
{
	int j;
	for (j = 0; j < 3; j++) c[j] += k->p[0];
}

/* channel p[0] takes the value of channel p[1] */
static void px_cross(double c[3], const double e[3], int x, int y, Ctx *k)
{
	c[(int)k->p[0]] = c[(int)k->p[1]];
}

/* darken by up to 60% with the squared distance from the centre (axes in p[0], p[1]) */
static void px_shadow(double c[3], const double e[3], int x, int y, Ctx *k)
{
	double f = 1 - 0.6 * dist2(x, y, k);
	int j;
	for (j = 0; j < 3; j++) c[j] *= f;
}

/* t = p[2] + p[0]*x + p[1]*y (1 at the lit edge, 0 at the opposite one);
 * move each channel halfway toward white at t = 1 */
static void px_light(double c[3], const double e[3], int x, int y, Ctx *k)
{
	double t = k->p[2] + k->p[0] * axis(x, k->w) + k->p[1] * axis(y, k->h);
	int j;
	for (j = 0; j < 3; j++) c[j] += (255 - c[j]) * 0.5 * t;
}

/* add a random value in -p[0]..p[0]: one for all channels if p[1] != 0, else one each */
static void px_noise(double c[3], const double e[3], int x, int y, Ctx *k)
{
	uint32_t span = 2 * (uint32_t)k->p[0] + 1;
	int j, v = 0;
	for (j = 0; j < 3; j++) {
		if (j == 0 || k->p[1] == 0) v = (int)(next_rand(k) % span) - (int)k->p[0];
		c[j] += v;
	}
}

/* out = src + (blur - src) * t; t is the distance from the centre over the axes p[0], p[1],
 * or the constant p[2] when no axis is given (-1 gives src + (src - blur)) */
static void px_mix(double c[3], const double e[3], int x, int y, Ctx *k)
{
	double t = k->p[0] + k->p[1] > 0 ? sqrt(dist2(x, y, k)) : k->p[2];
	int j;
	if (!e) return;
	for (j = 0; j < 3; j++) c[j] += (e[j] - c[j]) * t;
}

/* ---- JNI entry points ---- */

#define JNIFN(name) JNIEXPORT void JNICALL \
	Java_net_renvevan_android_apps_artcamerax_NativeFilter_nativeFilter##name
#define ARGS JNIEnv *env, jclass cls, jintArray o, jintArray i, jint w, jint h
#define FILTER(name, fn, prep, ...) JNIFN(name)(ARGS) \
	{ Ctx k = { w, h, 2463534242u, { __VA_ARGS__ } }; run(env, o, i, NULL, w, h, fn, prep, &k); }

JNIFN(001Gray)(ARGS, jdouble vr, jdouble vg, jdouble vb)
{
	Ctx k = { w, h, 0, { vr, vg, vb, 1, 1, 1, 0 } };
	run(env, o, i, NULL, w, h, px_mono, NULL, &k);
}

JNIFN(002ColorMap)(ARGS, jdouble fr, jdouble fg, jdouble fb)
{
	Ctx k = { w, h, 0, { LR, LG, LB, fr, fg, fb, 0 } };
	run(env, o, i, NULL, w, h, px_mono, NULL, &k);
}

JNIFN(000MixChannnel)(JNIEnv *env, jclass cls, jintArray o, jintArray a, jintArray b,
		jint w, jint h, jint style)
{
	/* x axis, y axis, constant blur share; row 0 (any other style) copies the source */
	static const double tab[7][3] = {
		{ 0, 0, 0 }, { 0, 0, 0.5 }, { 1, 1, 0 }, { 0, 1, 0 }, { 1, 0, 0 }, { 0, 0, -1 }, { 0, 0, 0.5 }
	};
	int s = style >= 1 && style <= 6 ? style : 0;
	Ctx k = { w, h, 0, { tab[s][0], tab[s][1], tab[s][2] } };
	run(env, o, a, b, w, h, px_mix, NULL, &k);
}

FILTER(00None, px_copy, NULL, 0)
FILTER(05GrayReverse, px_mono, NULL, LR, LG, LB, 1, 1, 1, 1)
FILTER(06ContrastAutoMono, px_levels, prep_levels, 0, 0, 0, 0, 0, 0, 1)
FILTER(07ContrastAutoColor, px_levels, prep_levels, 0)
FILTER(08ContrastSoftHigh, px_contrast, NULL, 1.2)
FILTER(09ContrastSoftLow, px_contrast, NULL, 0.8)
FILTER(10ContrastHardHigh, px_contrast, NULL, 1.5)
FILTER(11ContrastHardLow, px_contrast, NULL, 0.6)
FILTER(12SaturationSoftUp, px_hsv, NULL, 1.25, 0)
FILTER(13SaturationSoftDown, px_hsv, NULL, 0.75, 0)
FILTER(14SaturationHardUp, px_hsv, NULL, 1.6, 0)
FILTER(15SaturationHardDown, px_hsv, NULL, 0.4, 0)
FILTER(16ValueSoftUp, px_value, NULL, 20)
FILTER(17ValueSoftDown, px_value, NULL, -20)
FILTER(18ValueHardUp, px_value, NULL, 45)
FILTER(19ValueHardDown, px_value, NULL, -45)
FILTER(20HueReverse, px_hsv, NULL, 1, 3)
FILTER(21ColorCrossRG, px_cross, NULL, 0, 1)
FILTER(22ColorCrossRB, px_cross, NULL, 0, 2)
FILTER(23ColorCrossGR, px_cross, NULL, 1, 0)
FILTER(24ColorCrossGB, px_cross, NULL, 1, 2)
FILTER(25ColorCrossBR, px_cross, NULL, 2, 0)
FILTER(26ColorCrossBG, px_cross, NULL, 2, 1)
FILTER(29ShadowMapCircle, px_shadow, NULL, 1, 1)
FILTER(30ShadowMapVertical, px_shadow, NULL, 0, 1)
FILTER(31ShadowMapHorizontal, px_shadow, NULL, 1, 0)
FILTER(32LightMapTop, px_light, NULL, 0, -1, 1)
FILTER(33LightMapBottom, px_light, NULL, 0, 1, 0)
FILTER(34LightMapLeft, px_light, NULL, -1, 0, 1)
FILTER(35LightMapRight, px_light, NULL, 1, 0, 0)
FILTER(41NoiseGray, px_noise, NULL, 24, 1)
FILTER(42NoiseColor, px_noise, NULL, 24, 0)
