package io.toro.coder.flux.debug.service.impl;

/**
 * The JSON answer of a flux event POST. Nothing reads it, so it holds no members.
 */
public class FluxSendEventResponse {

}
