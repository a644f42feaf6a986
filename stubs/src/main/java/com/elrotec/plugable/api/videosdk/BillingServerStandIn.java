// Stand-in for the billing server: answers from the request and its own state, and never takes
// a payment, so every order it records stays unpaid. Products come from the catalog file named by
// the host setting cfg_billing_catalog, else the small one shipped in stubs/.
package com.elrotec.plugable.api.videosdk;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.videosdk.data.ContractAllInfo;
import com.elrotec.plugable.api.videosdk.data.Order;
import com.elrotec.plugable.api.videosdk.data.OrderBean;
import com.elrotec.plugable.api.videosdk.data.Result;
import com.elrotec.plugable.api.videosdk.request.queryAccountInfo.QueryAccountInfoRequest;
import com.elrotec.plugable.api.videosdk.request.queryAccountInfo.QueryAccountInfoResponse;
import com.elrotec.plugable.api.videosdk.request.rewarduseractivity.RewardUserActivityRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getoderbypay.GetOrderByPayRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getoderbypay.GetOrderByPayResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.getorderstatus.GetOrderStatusRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getorderstatus.GetOrderStatusResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductinfo.GetProductInfoRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductinfo.GetProductInfoResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid.GetProductsByObjectIDRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.getproductsbyobjectid.GetProductsByObjectIDResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.orderproduct.OrderProductRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.orderproduct.OrderProductResponse;
import com.elrotec.plugable.api.videosdk.request.subscribe.sendsubpincode.SendSubPinCodeRequest;
import com.elrotec.plugable.api.videosdk.request.subscribe.sendsubpincode.SendSubPinCodeResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.videocloud.adapter.cache.SessionService;
import com.huawei.videocloud.framework.pluginbase.logic.fundation.CallbackBridge;
import com.huawei.videocloud.framework.temp.ConfigCenterWrapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingServerStandIn implements IServiceVideoSDK {
    private static final String TAG = "BillingServerStandIn";
    private static final String OK = "0";
    private static final String FAILED = "1";

    /** A placed order, paid or not. */
    static class Subscription {
        String user;
        String productId;
        boolean paid;
    }

    private List<ContractAllInfo> catalog;
    final Map<String, Subscription> subscriptions = new HashMap<>();
    final Map<String, List<Order>> ordersByUser = new HashMap<>();
    final Map<String, Long> points = new HashMap<>();
    String issuedCode;
    private String issuedKey;
    private final SecureRandom random = new SecureRandom();

    @Override
    public synchronized void send(Object request, CallbackBridge callback) {
        Object answer = answer(request);
        if (callback == null) {
            return;
        }
        // A business code other than "0" comes back as a failure that carries the response.
        Result result = answer instanceof OrderProductResponse ? ((OrderProductResponse) answer).getResult()
                : answer instanceof GetOrderStatusResponse ? ((GetOrderStatusResponse) answer).getResult() : null;
        if (answer == null || (result != null && !OK.equals(result.getCode()))) {
            callback.onFailed(answer);
        } else {
            callback.onSuccess(answer);
        }
    }

    private Object answer(Object request) {
        if (request instanceof GetProductsByObjectIDRequest) {
            GetProductsByObjectIDResponse response = new GetProductsByObjectIDResponse();
            response.setResult(result(OK));
            response.setContractAllInfoList(catalog());
            return response;
        } else if (request instanceof GetProductInfoRequest) {
            ContractAllInfo product = product(((GetProductInfoRequest) request).getProductId());
            if (product == null) {
                return null;
            }
            GetProductInfoResponse response = new GetProductInfoResponse();
            response.setResult(result(OK));
            response.setItemAllInfoList(product.getItemAllInfoList());
            return response;
        } else if (request instanceof SendSubPinCodeRequest) {
            issuedCode = String.format("%06d", random.nextInt(1000000));
            issuedKey = UUID.randomUUID().toString();
            Logger.i(TAG, "SMS to the user: verification code " + issuedCode);
            SendSubPinCodeResponse response = new SendSubPinCodeResponse();
            response.setResult(result(OK));
            response.setAuthKey(issuedKey);
            return response;
        } else if (request instanceof OrderProductRequest) {
            return order((OrderProductRequest) request);
        } else if (request instanceof GetOrderStatusRequest) {
            Subscription subscription = subscriptions.get(((GetOrderStatusRequest) request).getOrderId());
            GetOrderStatusResponse response = new GetOrderStatusResponse();
            if (subscription == null) {
                response.setResult(result(FAILED));
            } else {
                response.setResult(result(OK));
                // "5" paid; "4" failed with pay result "001", balance insufficient.
                response.setOrder(subscription.paid ? new OrderBean("5", "") : new OrderBean("4", "001"));
            }
            return response;
        } else if (request instanceof GetOrderByPayRequest) {
            GetOrderByPayResponse response = new GetOrderByPayResponse();
            response.setResult(result(OK));
            response.setOrders(new ArrayList<>(orders(SessionService.getInstance().getUserIdValue())));
            return response;
        } else if (request instanceof QueryAccountInfoRequest) {
            QueryAccountInfoResponse response = new QueryAccountInfoResponse();
            response.setReturnCode(0);
            Long balance = points.get(((QueryAccountInfoRequest) request).getPhoneNumber());
            response.setPointsBalance(balance == null ? 0 : balance);
            return response;
        } else if (request instanceof RewardUserActivityRequest) {
            RewardUserActivityRequest reward = (RewardUserActivityRequest) request;
            Long balance = points.get(reward.getPhoneNumber());
            points.put(reward.getPhoneNumber(), (balance == null ? 0 : balance) + reward.getProductPeriod());
            return result(OK);
        }
        return null;
    }

    private OrderProductResponse order(OrderProductRequest request) {
        OrderProductResponse response = new OrderProductResponse();
        if ("2".equals(request.getAction())) {
            boolean removed = orders(SessionService.getInstance().getUserIdValue())
                    .removeIf(order -> order.getId().equals(request.getProductId()));
            response.setResult(result(removed ? OK : FAILED));
            return response;
        }
        boolean byCode = "3".equals(request.getAction());
        boolean codeMatches = issuedCode != null && issuedCode.equals(request.getAuthCode())
                && issuedKey.equals(request.getAuthKey());
        if (product(request.getProductId()) == null || (byCode && !codeMatches)) {
            response.setResult(result(FAILED));
            response.setErrorCode(FAILED);
            return response;
        }
        if (byCode) {
            issuedCode = null;
        }
        Subscription subscription = new Subscription();
        subscription.user = request.getMobileNumber();
        subscription.productId = request.getProductId();
        String id = UUID.randomUUID().toString();
        subscriptions.put(id, subscription);
        response.setResult(result(OK));
        response.setSubscriptionId(id);
        response.setSubResultMode("0");
        return response;
    }

    List<Order> orders(String user) {
        List<Order> orders = ordersByUser.get(user);
        if (orders == null) {
            orders = new ArrayList<>();
            ordersByUser.put(user, orders);
        }
        return orders;
    }

    private ContractAllInfo product(String productId) {
        for (ContractAllInfo product : catalog()) {
            if (product.getContractBasicInfo().getContractID().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private List<ContractAllInfo> catalog() {
        if (catalog == null) {
            String path = (String) ConfigCenterWrapper.getInstance().get("cfg_billing_catalog");
            try (InputStream in = path == null ? getClass().getResourceAsStream("/billing-catalog.json")
                    : new FileInputStream(path);
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                catalog = new Gson().fromJson(reader, new TypeToken<List<ContractAllInfo>>() { }.getType());
            } catch (IOException e) {
                throw new IllegalStateException("catalog not readable: " + path, e);
            }
        }
        return catalog;
    }

    private static Result result(String code) {
        Result result = new Result();
        result.setCode(code);
        return result;
    }
}
