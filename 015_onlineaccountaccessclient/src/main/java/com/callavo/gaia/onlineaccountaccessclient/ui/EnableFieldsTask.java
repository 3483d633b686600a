package com.callavo.gaia.onlineaccountaccessclient.ui;

class EnableFieldsTask implements Runnable {
    final RegisterPanel registerPanel;

    EnableFieldsTask( RegisterPanel registerPanel ) {
        this.registerPanel = registerPanel;
    }

    public void run() {
        registerPanel.y.setEnabled( true );
        registerPanel.B.setEnabled( true );
        registerPanel.E.setEnabled( true );
        registerPanel.H.setEnabled( true );
        registerPanel.K.setEnabled( true );
        registerPanel.N.setEnabled( true );
        registerPanel.Q.setEnabled( true );
        registerPanel.T.setEnabled( true );
        registerPanel.W.setEnabled( true );
        registerPanel.ab.setEnabled( true );
        registerPanel.db.setEnabled( true );
        registerPanel.v.setEnabled( true );
        registerPanel.eb.hidePanel();
    }
}
