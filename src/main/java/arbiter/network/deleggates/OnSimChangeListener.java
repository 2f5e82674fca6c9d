package arbiter.network.deleggates;

/**
 * A screen that shows the serving cell; MainActivity calls it when the SIM state changes.
 */
public interface OnSimChangeListener {
    void onSimChanged();
}
