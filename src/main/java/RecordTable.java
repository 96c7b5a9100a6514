// The ranking's table: how many of the records it shows.
public class RecordTable {

    private final int recordCount;
    private final int maxRows;

    public RecordTable(int recordCount, int maxRows) {
        this.recordCount = recordCount;
        this.maxRows = maxRows;
    }

    public byte getCount() {
        // The count is capped at maxRows: 11 records and 10 rows give 10.
        return (byte) Math.min(recordCount, maxRows);
    }
}
