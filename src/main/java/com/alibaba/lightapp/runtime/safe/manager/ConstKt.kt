/*
 * Default constants for the safe manager: an encoded H5 access setting and host suffixes allowed
 * every JSAPI.
 */
@file:JvmName("ConstKt")

package com.alibaba.lightapp.runtime.safe.manager

const val DEFAULT_ACCESS_H5 = "eyJkYW5nZXJfbXNnIjoi6K+l572R56uZ5Y+v6IO95a2Y5Zyo5a6J5YWo6aOO6Zmp77yM6LCo5oWO6K6/6ZeuIiwiaGFybV9tc2ciOiLor6XnvZHnq5nlrZjlnKjlronlhajpo47pmakiLCJkYW5nZXIiOlsicy5jbGljay50YW9iYW8uY29tIiwieXVtLmNvcnAudGFvYmFvLmNvbSJdLCJoYXJtIjpbImFsaWJhYmEtaW5jLmNvIiwiQXRiLmNuIiwiZGluZ2Rrai5jb20iLCJ3d3cuZWUzMzMzLmNvbSIsInd3dy5oaDU1NTUuY29tIiwid3d3LjMwMDltLmNvbSIsInd3dy52bnM3NjYuY29tIiwid3d3LkY0NDQ0LmNvbSIsImNmOTdiZWYyLjJtMS5wdyJdfQ=="

/**
 * Leading dots make these domain suffixes rather than full host names.
 */
val DEFAULT_ACCESS_ALL_JSAPI_HOSTS:List<String> = listOf(".mainportal.example", ".testportal.example", ".tenpay.com")
