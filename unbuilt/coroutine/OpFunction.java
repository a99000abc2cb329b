/*
 * Bound function reference whose single invoke dispatches on opId, fixed at construction, to one
 * of several one-argument operations. Ids 0 and 1 run a side effect on the bound receiver and
 * return Unit. Ids 2 to 5 look up an AggregationType on a Health Connect aggregate response held
 * as receiver. Every other id ignores the receiver and turns a Number into a mass, pressure,
 * length, volume or energy value. Arity, name, signature and flags go to FunctionReferenceImpl
 * unchanged.
 */
package coroutine;

import android.content.Context;
import android.health.connect.AggregateRecordsGroupedByDurationResponse;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.datatypes.AggregationType;

import app.coroutines.CoroutineHost;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import units.EnergyFactory;
import units.LengthFactory;
import units.MassFactory;
import units.Pressure;
import units.VolumeUnit;
import units.VolumeValue;

public final class OpFunction extends FunctionReferenceImpl implements Function1 {

    /**
     * Selects the branch in invoke; ids outside 0 to 28, including negatives, fall to the default
     * mass conversion.
     */
    public final int opId;

    public OpFunction(int arity, Object receiver, Class owner, String name, String signature, int flags, int opId) {
        super(arity, receiver, owner, name, signature, flags);
        this.opId = opId;
    }

    @Override
    public final Object invoke(Object value) {

        // The receiver and value must have the types each branch casts to, or the cast throws
        // ClassCastException; a null value in the numeric branches throws NullPointerException
        // when it is unboxed.
        switch (this.opId) {
            // Passes the permission collection to the receiver Context and returns Unit, because
            // the Kotlin function type has to produce a value.
            case 0: {
                Collection permissions = (Collection) value;
                ((Context) this.receiver).revokeSelfPermissionsOnKill(permissions);
                return Unit.INSTANCE;
            }
            // Hands the throwable to the handleException method of the receiver; the result is
            // Unit.
            case 1: {
                Throwable cause = (Throwable) value;
                ((CoroutineHost) this.receiver).handleException(cause);
                return Unit.INSTANCE;
            }
            // Ids 2 to 5 differ only in receiver type and method: get for 2 and 4, getDataOrigins
            // for 3 and 5, on whole-range or duration-grouped responses.
            case 2: {
                AggregationType type = (AggregationType) value;
                return ((AggregateRecordsResponse) this.receiver).get(type);
            }
            case 3: {
                AggregationType type = (AggregationType) value;
                return ((AggregateRecordsResponse) this.receiver).getDataOrigins(type);
            }
            case 4: {
                AggregationType type = (AggregationType) value;
                return ((AggregateRecordsGroupedByDurationResponse) this.receiver).get(type);
            }
            case 5: {
                AggregationType type = (AggregationType) value;
                return ((AggregateRecordsGroupedByDurationResponse) this.receiver).getDataOrigins(type);
            }
            // Numeric branches read any Number as double, so Integer 70 and Float 70.0f both give
            // 70.0 before conversion; ids 6, 7, 28 and the default share MassFactory.of.
            case 6: {
                double amount = ((Number) value).doubleValue();
                return MassFactory.of(amount);
            }
            case 7: {
                double amount = ((Number) value).doubleValue();
                return MassFactory.of(amount);
            }
            // Ids 8 to 13 all build a Pressure from the same double.
            case 8: {
                double amount = ((Number) value).doubleValue();
                return new Pressure(amount);
            }
            case 9: {
                double amount = ((Number) value).doubleValue();
                return new Pressure(amount);
            }
            case 10: {
                double amount = ((Number) value).doubleValue();
                return new Pressure(amount);
            }
            case 11: {
                double amount = ((Number) value).doubleValue();
                return new Pressure(amount);
            }
            case 12: {
                double amount = ((Number) value).doubleValue();
                return new Pressure(amount);
            }
            case 13: {
                double amount = ((Number) value).doubleValue();
                return new Pressure(amount);
            }
            // Ids 14 to 18 all go through LengthFactory.of.
            case 14: {
                double amount = ((Number) value).doubleValue();
                return LengthFactory.of(amount);
            }
            case 15: {
                double amount = ((Number) value).doubleValue();
                return LengthFactory.of(amount);
            }
            case 16: {
                double amount = ((Number) value).doubleValue();
                return LengthFactory.of(amount);
            }
            case 17: {
                double amount = ((Number) value).doubleValue();
                return LengthFactory.of(amount);
            }
            case 18: {
                double amount = ((Number) value).doubleValue();
                return LengthFactory.of(amount);
            }
            // Volume is always built in liters: value 2 yields VolumeValue(2.0, LITERS).
            case 19: {
                double amount = ((Number) value).doubleValue();
                return new VolumeValue(amount, VolumeUnit.LITERS);
            }
            // Ids 20 to 27 all go through EnergyFactory.of.
            case 20: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 21: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 22: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 23: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 24: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 25: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 26: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 27: {
                double amount = ((Number) value).doubleValue();
                return EnergyFactory.of(amount);
            }
            case 28: {
                double amount = ((Number) value).doubleValue();
                return MassFactory.of(amount);
            }
            // Reached for 29 and any unlisted id; converts the value as mass.
            default: {
                double amount = ((Number) value).doubleValue();
                return MassFactory.of(amount);
            }
        }
    }
}
