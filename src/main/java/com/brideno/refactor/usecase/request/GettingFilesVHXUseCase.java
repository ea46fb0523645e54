/*
 * Requests the file list for the current app, taking the id and data source from the
 * BodyGettingFiles passed to the constructor and handing them to the service's getFiles call.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.data.BodyGettingFiles;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingFilesVHXUseCase extends RetrofitRequestUseCase<List<File>, BodyGettingFiles> {

    public GettingFilesVHXUseCase(BodyGettingFiles bodyGettingFiles) {
        super(bodyGettingFiles);
    }

    @Override
    protected Call<List<File>> request(Callback<List<File>> callback) {
        // Read on each request, so the current app id is used.
        String appId = LVATabUtilities.getAppId();
        return getService().getFiles(appId, getParams().getId(), getParams().getDatasource());
    }
}
