/*
 * Produces a request body. It converts the request's string body to bytes, then encodes them with
 * the encoder that BodyEncoderProvider returns for the request's encoderType.
 */
package com.yandex.metrica.impl.core;

public class RequestEncoder implements RequestBodyProvider
{
    private final BodyEncoderProvider encoderProvider;
    
    public RequestEncoder() {
        this(new BodyEncoderProvider());
    }
    
    RequestEncoder(final BodyEncoderProvider encoderProvider) {
        super();
        this.encoderProvider = encoderProvider;
    }
    
    @Override
    public byte[] getBody(final ReportRequestData requestData, final RequestConfig config) {
        byte[] bytes;
        // A null body becomes an empty byte array, so the selected encoder always receives an
        // array.
        if (requestData.body != null) {
            bytes = StringUtils.toBytes(requestData.body);
        }
        else {
            bytes = new byte[0];
        }
        return this.encoderProvider.get(requestData.encoderType).encode(bytes);
    }
}
