package com.teltevo.player

import app.ui.BaseActivity

class ChannelListActivity : BaseActivity()
