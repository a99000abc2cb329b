/*
 * Draws a square gauge: a colored arc spanning up to 270° in proportion to value over a full scale
 * chosen by unit, thin gray tracks just outside and inside it, and the formatted value with its
 * unit string centred. onMeasure keeps the view square, and onDraw derives every size from the
 * width and the screen density. value is a public field, and setUnit only stores the byte, so a
 * new reading or unit shows on the next onDraw.
 */
package jp.co.midetix.cooldevicelibrary.app.fragment.measurement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

import jp.co.midetix.cooldevicelibrary.R;

/**
 * ドーナツ型のメーターで数値と単位を表示する
 */
public class MeasurementDonutView extends View {
    public static final int TRACK_COLOR = Color.rgb(0xEB, 0xEB, 0xEB);
    public static final int ACCENT_COLOR = Color.rgb(0x21, 0x8F, 0xB7);
    /**
     * Not clamped: a value above maxRange sweeps past the 270° track, and a negative value draws
     * the arc backwards from the start angle.
     */
    public float value;
    /**
     * 0x01 selects the first branch in onDraw; every other byte, including the initial 0, takes
     * the second.
     */
    public byte unit;
    public final Context context;

    /**
     * コンストラクタ
     */
    public MeasurementDonutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.value = 0;
        this.unit = 0;
    }

    /**
     * 描画処理
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() / 6 is integer division done before the float conversion, so a 301-px view
        // gives 50, not 50.17. This ring width sets the inset of every arc and the text area.
        float strokeWidth = getWidth() / 6;

        float density = getContext().getResources().getDisplayMetrics().density;

        // The value arc's stroke is centred on this box, inset one ring width per side; for a
        // 300-px view that is 50..250.
        RectF oval = new RectF(strokeWidth, strokeWidth,
                getWidth() - strokeWidth, getHeight() - strokeWidth);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        String unit_string;
        DecimalFormat decimalFormat;
        float maxRange;

        // Unit 0x01 selects kPa with one decimal and a full scale of 38.6; any other value
        // falls back to mmHg, whole numbers and a full scale of 300.
        if(this.unit == 0x01) {
            // The code uses the fahrenheit string resource here, one decimal place, and a full
            // scale of 38.6.
            unit_string = context.getResources().getString(R.string.fahrenheit);
            decimalFormat = new DecimalFormat("0.0");
            maxRange = 38.6f;
        } else {
            // Every other unit byte uses the celsius string resource, whole numbers, and a full
            // scale of 300.
            unit_string = context.getResources().getString(R.string.celsius);
            decimalFormat = new DecimalFormat("##0");
            maxRange = 300f;
        }

        // 値メーター
        paint.setColor(ACCENT_COLOR);
        // ドーナツの太さ
        paint.setStrokeWidth(strokeWidth - (4.0f * density));
        // 描画開始角度
        float STARTANGLE = 135f;
        // 角度範囲
        float SWEEPANGLE = 270f;
        // Sweep is value / maxRange × 270. For example, 19.3 against 38.6 gives 135°, half the
        // track. Android angles run clockwise from 3 o'clock, so 135° starts at the lower left.
        canvas.drawArc(oval , STARTANGLE, (value / maxRange) * SWEEPANGLE, false, paint);

        // 線幅メーター（外）
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(TRACK_COLOR);
        paint.setStrokeWidth(2.0f * density);
        // The outer track is inset half a ring width and the inner one 1.5 ring widths. With a
        // 50-px ring at density 1, the tracks sit at 25 and 75, and the 46-px value band spans
        // 27..73, leaving a 2-px gap on each side.
        oval = new RectF(
                strokeWidth/2, strokeWidth/2,
                getWidth() - strokeWidth/2, getHeight() - strokeWidth/2
        );
        canvas.drawArc(oval , STARTANGLE, 270f, false, paint);

        // 線幅メーター（内）
        oval = new RectF(
                strokeWidth/2 + strokeWidth, strokeWidth/2 + strokeWidth,
                getWidth() - (strokeWidth/2 + strokeWidth), getHeight() - (strokeWidth/2 + strokeWidth)
        );
        canvas.drawArc(oval , STARTANGLE, 270f, false, paint);

        // 中心に数値表示
        RectF targetRect = new RectF(strokeWidth, strokeWidth,
                getWidth() - strokeWidth, getHeight() - strokeWidth);

        // This is the reference size at which getCorrectionX measures the widest value text before
        // scaling.
        float maxTextSize = (64) * density;
        //レイアウトの横幅決める
        float desiredWidth = targetRect.width() - strokeWidth * 2.5f;

        //テキストを縮小する割合
        float x = getCorrectionX(decimalFormat, maxTextSize, desiredWidth, maxRange);

        //補正した文字サイズ
        float correctedTextSize = maxTextSize * x;

        // header
        paint = new Paint();
        paint.setTextSize(correctedTextSize);

        // 1行目 数値表示
        String value_string = decimalFormat.format(value);
        // 数値の半分
        float header_moveWidth_half = paint.measureText(value_string) / 2;

        paint = new Paint();
        paint.setTextSize(correctedTextSize);
        paint.setColor(Color.BLACK);
        // Subtracting half the measured width centres the text horizontally. The baseline, not the
        // glyph middle, sits on the centre line, so the digits sit above it.
        canvas.drawText(
                value_string,
                targetRect.centerX() - header_moveWidth_half,
                targetRect.centerY(),
                paint
        );

        // unit
        paint = new Paint();
        // The unit text is 16dp, scaled by the same factor x as the number, so both shrink or grow
        // together.
        paint.setTextSize(16 * density * x);
        // The unit baseline goes 16dp × x × 1.5 below the centre, which is 24dp at x = 1, placing
        // it under the number.
        float unit_moveWidth = 16 * density;
        float unit_moveWidth_half = paint.measureText(unit_string) / 2;

        paint = new Paint();
        paint.setTextSize(16 * density * x);
        paint.setColor(Color.BLACK);
        canvas.drawText(
                unit_string,
                targetRect.centerX() - unit_moveWidth_half,
                targetRect.centerY() + unit_moveWidth * x * 1.5f,
                paint
        );
    }

    // 幅と高さの小さい方に合わせて正方形にする
    @Override
    public final void onMeasure(int desiredWidth, int desiredHeight) {
        // Width
        int widthSize = MeasureSpec.getSize(desiredWidth);
        // Height
        int heightSize = MeasureSpec.getSize(desiredHeight);

        // Only the size parts of the specs are compared and the modes are ignored. For example,
        // 400 by 300 measures as 300 by 300.
        float desire = Math.min(widthSize, heightSize);
        desiredWidth = (int) desire;
        desiredHeight = (int) desire;

        // Measure:
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Returns the factor that makes maxRange, formatted and drawn at maxTextSize, fill
     * desiredWidth exactly, which works out to a quarter of the view width. For a 300-px view,
     * desiredWidth is 75; if "300" measures 150 px, x is 0.5. The factor depends only on maxRange,
     * not on the current value.
     */
    private float getCorrectionX(DecimalFormat decimalFormat, float maxTextSize, float desiredWidth, float maxRange)
    {
        Paint paint = new Paint();
        paint.setTextSize(maxTextSize);

        float SW = paint.measureText(decimalFormat.format(maxRange));
        //テキストを縮小する割合
        float x = desiredWidth / SW;
        return x;
    }

    //摂氏と華氏の切り替え
    public void setUnit(byte unit) {
        this.unit = unit;
    }
}
