/*
 * Process-wide holder of the ConnectionPool that new LWPConnections receive; init must run first,
 * or create hands them a null pool and LWPConnection.connect falls back to getPool later.
 */
package com.selrovel.protocol.connection;

/**
 * 构建工厂类
 */
public class ConnectionFactory {

    public static ConnectionFactory instance = new ConnectionFactory();

    public ConnectionPool pool;

    public static ConnectionFactory getInstance() {



        return instance;
    }

    public void init(ConnectionPool pool) {



        this.pool = pool;
    }

    public ConnectionPool getPool() {



        return this.pool;
    }

    public LWPConnection create(LWPConnection.ConnectionType type) {



        return new LWPConnection(pool, type);
    }
}
