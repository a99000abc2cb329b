/*
 * Decodes an Aztec symbol from a binary image by running the detector and decoder on the normal
 * orientation first. If that gives no result, it runs them again on the mirrored orientation. The
 * corner points found go to an optional callback hint. The decoded text, raw bytes and metadata
 * are packed into a Result.
 */
package app.aztec;

import common.DecoderResult;

import decoder.Decoder;

import detector.Detector;

import java.util.ArrayList;
import java.util.EnumMap;

import zxing.BarcodeFormat;
import zxing.BinaryBitmap;
import zxing.DecodeHintType;
import zxing.FormatException;
import zxing.NotFoundException;
import zxing.Reader;
import zxing.Result;
import zxing.ResultMetadataType;
import zxing.ResultPoint;
import zxing.ResultPointCallback;

public final class AztecReader implements Reader {
    @Override
    public final Result decode(BinaryBitmap image, EnumMap map) throws NotFoundException, FormatException {
        // The first attempt's exceptions are kept so that, if the mirrored attempt also fails,
        // they can be rethrown in place of its error.
        NotFoundException notFoundException;
        FormatException formatException;
        ResultPoint[] points;
        int shift;
        Detector detector = new Detector(image.getBlackMatrix());
        DecoderResult decoderResult = null;
        try {
            DecodeParams params = detector.detect(false);
            points = params.points;
            shift = params.shift;
            decoderResult = new Decoder().decode(params);
            notFoundException = null;
            formatException = null;
        } catch (NotFoundException e) {
            notFoundException = e;
            points = null;
            shift = 0;
            formatException = null;
        } catch (FormatException e) {
            formatException = e;
            points = null;
            shift = 0;
            notFoundException = null;
        }
        // Retry on the mirrored symbol when the normal orientation fails.
        if (decoderResult == null) {
            try {
                DecodeParams mirroredParams = detector.detect(true);
                points = mirroredParams.points;
                shift = mirroredParams.shift;
                decoderResult = new Decoder().decode(mirroredParams);
            } catch (NotFoundException | FormatException e) {
                // When both attempts fail, the first attempt's exception is thrown. The mirrored
                // attempt's exception e is thrown only when the first attempt recorded none.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        if (map != null) {
            ResultPointCallback callback = (ResultPointCallback) map.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                // points holds the corners from whichever attempt succeeded, and each one is
                // reported to the callback in order.
                for (ResultPoint point : points) {
                    callback.foundPossibleResultPoint(point);
                }
            }
        }
        BarcodeFormat format = BarcodeFormat.AZTEC;
        System.currentTimeMillis();
        Result result = new Result(decoderResult.text, decoderResult.rawBytes, points, format, 0);
        ArrayList list = decoderResult.byteSegments;
        if (list != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
        }
        String str = decoderResult.ecLevel;
        if (str != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
        }
        // The detector's shift is added to the decoder's count of corrected errors, so a shift of
        // 2 with 3 corrections reports 5.
        int errorsCorrected = shift + decoderResult.errorsCorrected.intValue();
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, Integer.valueOf(errorsCorrected));
        // The identifier is "]z" followed by the decoder's modifier, so a modifier of 0 gives
        // "]z0".
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.symbologyModifier);
        return result;
    }

    /**
     * The reader keeps no state between decode calls, so there is nothing to reset.
     */
    @Override
    public final void reset() {
    }
}
