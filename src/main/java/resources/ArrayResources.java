package resources;

import ua.in.citybus.R;

/** Short names for the app's R.array constants. */
public final class ArrayResources {
    public static final int vehicleTypes = R.array.vehicle_types;
}
