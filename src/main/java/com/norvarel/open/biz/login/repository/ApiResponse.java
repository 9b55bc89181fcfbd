package com.norvarel.open.biz.login.repository;

/**
 * An answer that carries no payload of its own (logout, binds, password reset).
 */
public class ApiResponse extends LoginResult<Object> {
}
