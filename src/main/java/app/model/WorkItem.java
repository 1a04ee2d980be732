package app.model;

import app.common.NetworkRequirement;

/**
 * A unit of work as the constraint trackers (app.constraint) see it: its id and its constraints.
 */
public final class WorkItem {
    public String id;
    public final Constraints constraints = new Constraints();

    public static final class Constraints {
        public NetworkRequirement requiredNetwork = NetworkRequirement.NOT_REQUIRED;
    }
}
