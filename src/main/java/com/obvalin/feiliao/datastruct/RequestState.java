package com.obvalin.feiliao.datastruct;

/**
 * Base of the notifications that are contact requests; each subclass decides what accept and
 * reject do.
 */
abstract class RequestState extends ContactNotification {
}
