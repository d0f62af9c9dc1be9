/*
 * Builds a fully wired link-mic manager: an error code sender whose ELog entries come from the
 * live entity creator, a trace log sender bound to the link-mic ELog module class, and an empty
 * data repository, all handed to the manager's constructor. Each call creates new instances, so no
 * sender or repository is shared between managers.
 */
package com.pelrinex.livescenes.linkmic.manager;

import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.log.elog.IPLVErrorCodeSender;
import com.pelrinex.foundationsdk.log.elog.logcode.PLVErrorCodeInfoBase;
import com.pelrinex.foundationsdk.model.log.PLVLogFileBase;
import com.pelrinex.foundationsdk.model.log.PLVStatisticsBase;
import com.pelrinex.linkmic.log.IPLVLinkMicErrorCodeSender;
import com.pelrinex.linkmic.log.IPLVLinkMicTraceLogSender;
import com.pelrinex.linkmic.log.PLVLinkMicErrorCodeSender;
import com.pelrinex.linkmic.log.PLVLinkMicTraceLogSender;
import com.pelrinex.linkmic.repository.PLVLinkMicDataRepository;
import com.pelrinex.livescenes.linkmic.IPLVLinkMicManager;
import com.pelrinex.livescenes.log.PLVElogEntityCreator;
import com.pelrinex.livescenes.log.linkmic.PLVLinkMicELog;

public class PLVLinkMicManagerFactory {
    private static final String TAG = PLVLinkMicManagerFactory.class.getSimpleName();

    /**
     * Nothing is cached, so every call yields a separate manager with its own senders and
     * repository.
     */
    public static IPLVLinkMicManager createNewLinkMicManager() {
        // init error code sender
        IPLVLinkMicErrorCodeSender sender = new PLVLinkMicErrorCodeSender();
        // set log entity creator
        sender.setElogVOCreator(new IPLVErrorCodeSender.ELogVOCreator() {
            @Override
            public <T extends PLVErrorCodeInfoBase> PLVStatisticsBase createElogVO(Class<T> errorCodeClass, int errorCode, String desc, PLVLogFileBase logFileBase) {
                // Every error code entry is built as a live entity, with the final argument always
                // an empty string.
                return PLVElogEntityCreator.createLiveEntity(errorCodeClass, errorCode, desc, logFileBase, "");
            }
        });

        IPLVLinkMicTraceLogSender traceLogSender = new PLVLinkMicTraceLogSender();
        // Trace logs from this sender are tagged with the link-mic ELog module class.
        traceLogSender.setLogModuleClass(PLVLinkMicELog.class);

        PLVLinkMicDataRepository dataRepository = new PLVLinkMicDataRepository();

        // The manager takes the error sender, trace sender and repository in this order; all three
        // are fully configured before it is built.
        PLVLinkMicManager linkMicManager = new PLVLinkMicManager(sender, traceLogSender, dataRepository);
        PLVCommonLog.d(TAG, "createNewLinkMicManager");
        return linkMicManager;
    }
}
