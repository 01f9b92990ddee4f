// Stand-in for the host platform's DownloadListDetailService: a task's receipt details, kept in memory.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {
    private final Map<Long, List<DownloadListDetail>> byTask = new ConcurrentHashMap<>();

    public void save(long taskId, List<DownloadListDetail> details) {
        byTask.put(taskId, details);
    }

    public List<DownloadListDetail> selectByRefId(long taskId) {
        return byTask.getOrDefault(taskId, List.of());
    }
}
