/*
 * Declares a store of event records and entries addressed by message or union id. Its methods
 * cover status, timing, error, retry and upload-info updates. A batch writer walks the stored
 * records and keeps, replaces or removes them before finishing.
 */
package unnamed;

import java.util.List;

/**
 * 事件存储接口,支持存入,修改,读取,删除数据
 */
public interface ThreadSafeEventStore {

    BatchWriter batchWriter();

    /**
     * 更新一条存储的数据
     */
    void update(StoreRecord item);

    boolean remove(int index);

    /**
     * 清空所有数据
     */
    void clear();

    void markStarted(int messagesId);

    void removeEntries(int messagesId);

    StoreRecord find(int messagesId);

    List<StoreEntry> findEntries(int messagesId);


    void writeTimestamp(int unionId, long timestamp);

    void writeFinishTime(int unionId, long timestamp);


    void updateStatusCode(int unionId, int statusCode);


    void insertEntry(StoreEntry bean);


    void onError(int unionId, Throwable e , long time);

    void onRetry(int unionId, Throwable e);

    void updateEntry(int unionId, int code , long time);


    void updateUploadInfo(int unionId, long leftT , String utInfo, String opType);



    void writeTimes(int unionId, long times);


    void updateRequest(int unionId, String requestMd5, long msgCount,long msgBytes, int binLen);

    void markPending(int unionId);

    /**
     * Being Iterable over StoreRecord lets a caller walk the records while choosing keepItem,
     * replace or removeItem for each one. finish is declared as a separate final step.
     */
    interface BatchWriter extends Iterable<StoreRecord> {

        void keepItem(StoreRecord item);

        void replace(int key, StoreRecord info);

        void removeItem(StoreRecord item);

        void finish();
    }


}
