/*
 * Typed successful answer; post fills its code, message and data.
 */
package com.norvarel.open.biz.login.repository;

public class ApiResult<T> extends LoginResult<T> {
}
