package app.work;

import java.util.List;

/**
 * Told which work ids have all their constraints met, or not.
 */
public interface ConstraintsCallback {
    void onAllConstraintsMet(List<String> workIds);

    void onAllConstraintsNotMet(List<String> workIds);
}
