package com.alibaba.alimei.restfulapi.domain;

/**
 * Store of the per-account service domains (API, auth, file, preview...) the server assigned.
 */
public interface DomainDataSource {

    void deleteDomainInfo(String accountName);

    void insertOrUpdateDomainInfo(Domain domain);

    Domain queryDomainInfo(String accountName);
}
