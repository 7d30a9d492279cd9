package app.ibeacon.dao;

public abstract interface IBeaconLocationDao {
    public Object insert(IBeaconLocation iBeaconLocation, U3.d_2 continuation);

    /**
     * Deletes rows of bottlerId whose ut is at or before utcTimestamp.
     */
    public Object deleteOlderThan(int bottlerId, long utcTimestamp, U3.d_2 continuation);

    public Object deleteById(long id, U3.d_2 continuation);

    public Object count(U3.d_2 continuation);

    public Object getPage(int limit, int offset, U3.d_2 continuation);
}
