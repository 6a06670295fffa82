/*
 * Assembles the parameters for a pay-transaction API request of type APPDRIVER_PAY_T, tagged "t".
 * getTransactionData hands back the inherited getRequestData result, and getParams builds the
 * fields from this object's final values, the current time and the context's user id.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PayTransactionParams extends ApiRequest
{
    private final String transaction;
    
    private final String product;
    
    private final int quantity;
    
    private final String currency;
    
    private final float price;
    
    public PayTransactionParams()
    {
        super(ApiType.APPDRIVER_PAY_T, "t");
        transaction = null;
        product = null;
        price = 0F;
        quantity = 0;
        currency = null;
    }
    
    @Override
    protected String getTransactionData(Context context) throws ApiException
    {
        return getRequestData(context);
    }
    
    @Override
    protected Map<String, String> getParams(Context context) throws ApiException
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("transaction", transaction);
        // String concatenation appends ":0", so a product "abc" is sent as "abc:0".
        params.put("product", product + ":" + 0);
        // Float text form, so 0F becomes "0.0".
        params.put("price", String.valueOf(price));
        params.put("price_locale", "JP");
        params.put("quantity", String.valueOf(quantity));
        params.put("price_currency", currency);
        // The pattern ends in a numeric zone offset such as +0900, and Locale.US fixes the digits
        // regardless of device locale.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(new Date()));
        params.put("user", UserInfo.from(context).getUserId());
        return params;
    }
    
    @Override
    protected String throwUnsupported() throws ApiException
    {
        // Every call throws.
        throw new ApiException("unsupported api");
    }
}
