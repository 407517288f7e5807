/*
 * Adds the stored company code, employee code and employee token as headers to each outgoing
 * request when a company code is stored; otherwise the request passes through unchanged. All three
 * values are read from preferences on every call, so updated credentials apply from the next
 * request.
 */
package pk.talbelix.sdms.smartsales.bll;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;

public class AuthInterceptor implements Interceptor {

    private PreferencesHandler preferencesHandler;

    public AuthInterceptor(Context context) {

        if (context != null)
            preferencesHandler = new PreferencesHandler(context);
        else
            throw new NullPointerException("Context is null in AuthInterceptor");

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        String mCompanyCode = preferencesHandler.getString("x0006","");
        String mEmployeeCode = preferencesHandler.getString("employee_code","");
        String mEmployeeToken = preferencesHandler.getString("employee_token","");

        Request original = chain.request();

        // Without a company code the request is sent unauthenticated
        if (mCompanyCode.equals(""))
            return chain.proceed(original);

        // header() replaces any header of the same name already on the request, so these three
        // values override ones set elsewhere.
        Request newRequest = original.newBuilder()
                .header("CompanyCode", mCompanyCode)
                .header("code", mEmployeeCode)
                .header("token", mEmployeeToken)
                .build();

        return chain.proceed(newRequest);
    }
}
