package com.talvelix.scoring.api.client;

final class attr {
}
