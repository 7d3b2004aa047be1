/*
 * Holds the outcome of an HTTP request handed back to the Cube engine: status code, body bytes,
 * and error code and message. Instances are made only through the nested Builder, and no setters
 * are exposed after build(). Fields that were never set stay 0 or null.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.antfin.cube.platform.handler.ICKRequestHandler;

public class NXIMFHttpResponse implements ICKRequestHandler.ICKHttpResponse {
	
	private int statusCode;
	private byte[] data;
	private String errorCode;
	private String errorMessage;
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * The byte array is stored as given by the builder, not copied.
	 */
	private NXIMFHttpResponse(Builder builder) {
		this.statusCode = builder.statusCode;
		this.data = builder.data;
		this.errorCode = builder.errorCode;
		this.errorMessage = builder.errorMessage;
	}
	
	public static class Builder {
		private int statusCode;
		private byte[] data;
		private String errorCode;
		private String errorMessage;
		
		/**
		 * The builder can be reused; each build() snapshots the builder's current values into a
		 * new response.
		 */
		public NXIMFHttpResponse build() {
			return new NXIMFHttpResponse(this);
		}
		
		public Builder data(byte[] data) {
			this.data = data;
			return this;
		}
		
		public Builder errorCode(String errorCode) {
			this.errorCode = errorCode;
			return this;
		}
		
		public Builder errorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
			return this;
		}
		
		public Builder statusCode(int statusCode) {
			this.statusCode = statusCode;
			return this;
		}
	}

}
